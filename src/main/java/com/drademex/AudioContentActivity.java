package com.drademex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import co.zendelix.HTTP;
import co.zendelix.LoadCachedImageTask;

import com.flurry.android.FlurryAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Audio screen for one track; playback state lives in OKApplication, so it survives this activity
 * being closed.
 */
public class AudioContentActivity extends Activity {
	
	String title, imgUrl, audioUrl;
	LoadCachedImageTask imageTask = null;
	int trackNumber;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audioscreen);
        setWidgets();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, getString(R.string.flurry_code));
		
		// Load the image from file in background.
		ImageView image = (ImageView) findViewById(R.id.audioimage);
		// Clear any earlier bitmap so a restarted screen does not show a stale image while the new
		// load runs.
		image.setImageBitmap(null);
        if (imgUrl!=null){
        	imageTask = new LoadCachedImageTask(this, image);
			imageTask.execute(imgUrl);
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		
		// cancel returns false once the task has finished, in which case its bitmap is released
		// here instead.
		if ((imageTask != null) && !(imageTask.cancel(false))) {
			// The task could not be cancelled, so free the bitmap it loaded.
			imageTask.releaseBitmap();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.maintain_position, R.anim.slide_out_bottom);
	}

	private void setWidgets() 
	{
		// Initialize the values from keys.
		title = this.getIntent().getExtras().getString("title");
		
		// An empty image list leaves imgUrl null, and onStart then skips the image load.
		try {
			imgUrl = this.getIntent().getExtras().getStringArrayList("imgUrls").get(0);
		} catch (IndexOutOfBoundsException e) {
			imgUrl = null;
		}
		
		
		trackNumber = this.getIntent().getExtras().getInt("articleId");
	
		// The look-up is a blocking HTTP request, so it runs on a worker thread; on failure audioUrl
		// becomes an empty string before prepareAudio receives it. The play button waits for it.
		final ImageButton playButton = (ImageButton)findViewById(R.id.play_button);
		playButton.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				getAudioUrl();
				runOnUiThread(new Runnable() {
					public void run() {
						((OKApplication)getApplication()).prepareAudio(audioUrl, trackNumber);
						playButton.setEnabled(true);
					}
				});
			}
		}).start();
		
		// Set the behavior of the play button.
		if (((OKApplication)getApplication()).isPlayingThisTrack(trackNumber)) {
			playButton.setImageResource(R.drawable.pause_button);
		} else {
			playButton.setImageResource(R.drawable.play_button);
		}
		
		playButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Toast to let the user know that the audio will be loaded.
				if(trackNumber != ((OKApplication)getApplication()).trackNumber){
					Toast.makeText(getBaseContext(), 
							getResources().getString(R.string.audioload), 
							Toast.LENGTH_LONG).show();
				}
				//Animate button
				Animation a = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate);
				v.setAnimation(a);
		    	//Toggle play/pause and change image
				boolean isPaused = ((OKApplication)getApplication()).toggleAudio();
				// toggleAudio reports the state before toggling, so true means playback has just
				// been paused.
				if (!isPaused){
					((ImageButton)v).setImageResource(R.drawable.pause_button);
				}else{
					((ImageButton)v).setImageResource(R.drawable.play_button);
				}
			}
		});
		
	} 
	
	
	void getAudioUrl(){
		try
		{	
			JSONArray audios =
				new JSONArray(
						HTTP.getRequest(getString(R.string.server) + "/default/data?name=" + getString(R.string.audio_feed))
						);
			//grab correct audio filename
			JSONObject audio = null;
			// Scans until an id matches trackNumber; no match runs past the array end, which
			// throws and lands in the catch below.
			for(int i=0; audio==null ;i++){
				if (audios.getJSONObject(i).getInt("id")==trackNumber){
					audio = audios.getJSONObject(i);
				}
			}
			String audioFilename = audio.getString("audio");
			
			//build audio URL with request
			audioUrl = 
				getString(R.string.server) + "/default/download/" + audioFilename;

		}
		catch(Exception e)
		{
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(AudioContentActivity.this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
				}
			});
			audioUrl = "";
		}
	}
}
