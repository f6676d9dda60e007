/*
 * Application class that adds nothing to the inherited AudioEnabledApplication.
 */
package com.drademex;

import co.zendelix.AudioEnabledApplication;

public class OKApplication extends AudioEnabledApplication {
	
}
