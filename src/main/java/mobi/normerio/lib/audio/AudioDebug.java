/*
 * Shows a dialog with a slider that sets the static audioLatency in steps of 10, with a label that
 * echoes the current value. No buttons are added, so each slider move takes effect at once.
 */
package mobi.normerio.lib.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AudioDebug {
        
    /**
     * Default 230; each slider move replaces it with progress × 10.
     */
    public static int audioLatency = 230;
    
    public static void showLatencySlider(Context ctx){    
    	
    	SeekBar seekBar = new SeekBar(ctx);
    	// Progress 0 to 49 gives latency values 0 to 490.
    	seekBar.setMax(49);
    	// Progress starts at 1 no matter what value audioLatency currently holds, while the label
    	// shows the current audioLatency.
    	seekBar.setProgress(1);
    	seekBar.setVisibility(View.VISIBLE);
    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		seekBar.setLayoutParams(lp);
    	
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle("Set Latency");
		alert.setMessage("...");
				
		LinearLayout linear=new LinearLayout(ctx);
		linear.setOrientation(LinearLayout.VERTICAL);
		TextView text=new TextView(ctx);
		text.setText(Integer.toString(audioLatency));
		text.setPadding(10, 10, 10, 10);
		linear.addView(seekBar);
		linear.addView(text);
		alert.setView(linear);
		
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		    	// For example, progress 23 gives 230, the default value.
		    	int latency =   progress * 10;
		    	// Updates the label created above, which the listener captures from the enclosing
		    	// method.
		    	text.setText(Integer.toString(latency));
		    	audioLatency = latency;
		    }

		    public void onStartTrackingTouch(SeekBar seekBar) {	
		    	;
		    }

		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }
		});
		
		
		alert.show();
    }
      
}
