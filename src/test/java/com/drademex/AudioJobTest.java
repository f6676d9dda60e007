/*
 * Robolectric tests of the audio screen. Each test writes an audio feed into the FeedFolder rule's
 * served folder, opens it from the start screen, and follows its first row into
 * AudioContentActivity. The tests then check the play button against the player that the
 * application owns, the network error toast, a screen that is still starting while its request
 * hangs, and pausing during a phone call. The helpers chain: openAudioFeed feeds openTrack, which
 * waits in lookedUp.
 */
package com.drademex;

import static com.drademex.FeedFolder.waitUntil;
import static com.drademex.FeedJobsTest.follow;
import static com.drademex.FeedJobsTest.openFeed;
import static com.drademex.FeedJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioJobTest {

	@Rule
	public FeedFolder feeds = new FeedFolder();

	/**
	 * This is the URL the app is expected to build for "talk.mp3"; port 8765 is the one FeedFolder
	 * serves, and the shadow player only knows this exact stream.
	 */
	static final String TRACK = "http://localhost:8765/default/download/talk.mp3";

	/* From the start screen, opens the audio feed, whose one track has id 100. */
	ArticleList openAudioFeed() throws Exception {
		// As the first article written, the track gets id 100 from FeedFolder.write, since ids run
		// from 100 upward.
		feeds.write("audio", "\"image\":\"pic.png\",\"audio\":\"talk.mp3\"");
		// Robolectric's player plays only streams that it has been told of.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return openFeed(R.id.audio);
	}

	AudioContentActivity openTrack() throws Exception {
		ArticleList list = openAudioFeed();
		// Row 0 is the feed's only article, the one whose id is 100.
		return lookedUp(follow(list, row(list, 0), AudioContentActivity.class));
	}

	/* Waits until the screen has looked its track up and handed it to the application. */
	static AudioContentActivity lookedUp(AudioContentActivity screen) throws Exception {
		// An enabled play button is the only sign the test reads that the look-up has ended,
		// whether it worked or failed.
		waitUntil(() -> screen.findViewById(R.id.play_button).isEnabled());
		return screen;
	}

	static int icon(AudioContentActivity screen) {
		ImageButton play = screen.findViewById(R.id.play_button);
		// The drawable's source resource id lets the icon be compared with R.drawable ids, such as
		// play_button or pause_button.
		return shadowOf(play.getDrawable()).getCreatedFromResId();
	}

	static OKApplication app() {
		// The player lives on the application, so it can be read after any screen is finished.
		return (OKApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void playButtonTogglesTheTrackFromTheAudioFeed() throws Exception {
		AudioContentActivity screen = openTrack();
		ImageView image = screen.findViewById(R.id.audioimage);
		// The image is loaded on a background task, so the test must pump the looper until it
		// arrives.
		waitUntil(() -> image.getDrawable() != null);
		ShadowLooper.idleMainLooper(); // the track is prepared
		assertEquals(AudioManager.STREAM_MUSIC, shadowOf(app().audioPlayer).getTheAudioStreamType());

		screen.findViewById(R.id.play_button).performClick();
		// The id 100 comes from openAudioFeed's single article.
		assertTrue(app().isPlayingThisTrack(100));
		assertEquals(R.drawable.pause_button, icon(screen));
		assertTrue(screen.findViewById(R.id.play_button).getAnimation() != null);

		screen.findViewById(R.id.play_button).performClick();
		assertFalse(app().audioPlayer.isPlaying());
		assertEquals(R.drawable.play_button, icon(screen));

		// Playback belongs to the application: it goes on after the screen is left.
		screen.findViewById(R.id.play_button).performClick();
		screen.finish();
		// A new screen for the same track shows the pause icon, since the application's player is
		// still playing.
		assertEquals(R.drawable.pause_button, icon(openTrack()));
	}

	@Test
	public void trackMissingFromTheFeedShowsTheNetworkError() throws Exception {
		ArticleList list = openAudioFeed();
		// This rewrites the feed after the list has loaded, so the screen's look-up finds only id
		// 7 and no id 100.
		feeds.write("audio", "\"id\":7,\"audio\":\"other.mp3\"");
		AudioContentActivity screen = lookedUp(follow(list, row(list, 0), AudioContentActivity.class));
		assertEquals(screen.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.play_button).performClick();
		// The looper is idled so that any pending prepare would have run before the player is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(app().audioPlayer.isPlaying());

		// The failed track is not kept as loaded: once it is back in the feed, it plays.
		screen = openTrack();
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.play_button).performClick();
		assertTrue(app().isPlayingThisTrack(100));
	}

	@Test
	public void screenStandsWhileTheServerIsSlowToAnswer() throws Exception {
		ArticleList list = openAudioFeed();
		// The feed server must release port 8765 first, or binding the silent socket below fails.
		feeds.stopServer();
		// A server that takes the look-up and answers nothing until it is closed, at the latest in 5 s.
		ServerSocket silent = new ServerSocket(8765, 1, InetAddress.getLoopbackAddress());
		AtomicBoolean answered = new AtomicBoolean();
		// The thread bounds the wait: if nothing else closes the socket, it is closed after 5 s.
		new Thread(() -> {
			try {
				Thread.sleep(5000);
				answered.set(true);
				silent.close();
			} catch (Exception e) {
			}
		}).start();

		AudioContentActivity screen = follow(list, row(list, 0), AudioContentActivity.class);
		// follow has returned before the 5 s ran out, so setting up the screen did not wait on the
		// server's answer.
		assertFalse(answered.get());
		assertFalse(screen.findViewById(R.id.play_button).isEnabled());
		// Closing the socket breaks the pending request, which then ends in the network error.
		silent.close();
		lookedUp(screen);
		assertEquals(screen.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callPausesPlaybackUntilThePhoneIsIdle() throws Exception {
		AudioContentActivity screen = openTrack();
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.play_button).performClick();
		// Shadow.extract gives the shadow behind the telephony service, whose setCallState the
		// test drives.
		ShadowTelephonyManager phone = Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));

		// Ringing is expected to pause the track that the click above started.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		ShadowLooper.idleMainLooper();
		assertFalse(app().audioPlayer.isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		ShadowLooper.idleMainLooper();
		assertTrue(app().audioPlayer.isPlaying());
	}
}
