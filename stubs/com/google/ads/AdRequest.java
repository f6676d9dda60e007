// Stand-in for the ad SDK's request (no registry serves that SDK); it asks for nothing.
package com.google.ads;

public class AdRequest {
}
