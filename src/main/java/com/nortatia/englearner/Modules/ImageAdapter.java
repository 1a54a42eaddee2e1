/*
 * Supplies a PagerAdapter with full-screen pages, each showing a bitmap decoded from a file path
 * plus a caption overlay. setImageData must provide the path and caption lists before the pager
 * calls getCount or instantiateItem. Each page's caption wrapper goes into a shared list. One
 * daemon timer is started by the constructor and restarted by each touch-down on an image. When it
 * fires, it posts to a handler that hides every wrapper in the list five seconds later.
 * destroyItem removes a page's wrapper, so only live pages are toggled.
 */
package com.nortatia.englearner.Modules;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.englearner.Activity.FileHandler.FileHandler;
import com.nortatia.englearner.R;
import com.polites.android.GestureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImageAdapter extends PagerAdapter {
	private final String TAG = "ImageAdapter";
	private Context mContext;
	private int screenWidth;
	private int screenHeight;
	private ArrayList<String> imagePath;
	private ArrayList<String> imageCaption;
	private LayoutInflater inflater;
    private View itemView;
    /**
     * Filled in instantiateItem, emptied per page in destroyItem, and walked by
     * setTextWrapperVisibility.
     */
    private ArrayList<RelativeLayout> textViewWrapper = new ArrayList<RelativeLayout>();
    private Timer timer = null;
	public ImageAdapter(Context context, final int width, final int height) {
		Log.i(TAG, "[ImageAdapter]");
		this.mContext	= context;
		this.screenWidth = width;
		this.screenHeight = height;
        this.startTimer();
	}

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled and startTimer builds a
     * fresh one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    // Hides the captions once the timer fires
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setTextWrapperVisibility(false);
        }
    };
    private void startTimer() {
        stopTimer();
        // A daemon timer does not keep the process alive; the 5000 ms delay hides captions five
        // seconds after the latest restart.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so it only sends a message; the visibility
                // change runs in handleMessage on the Handler's Looper thread.
                Message message = timerHandler.obtainMessage();
                message.sendToTarget();
            }
        }, 5000);
    }
    private void setTextWrapperVisibility(boolean hasVisibility) {
        for(int i = 0; i < textViewWrapper.size(); i++) {
            RelativeLayout tempView = this.textViewWrapper.get(i);
            if(hasVisibility==true) tempView.setVisibility(RelativeLayout.VISIBLE);
            else tempView.setVisibility(RelativeLayout.INVISIBLE);
        }
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, picking up
        // the current lists.
        return POSITION_NONE;
    }
	@Override
	public int getCount() {
		return imagePath.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemView = inflater.inflate(R.layout.slideshow_item, container,
                false);
        this.textViewWrapper.add((RelativeLayout)this.itemView.findViewById(R.id.slideShowCaptionWrapper));
        TextView textView = (TextView)this.itemView.findViewById(R.id.slideShowCaption);
        // A stored A\nB (backslash then n) becomes a real line break, so the caption shows on two
        // lines.
        String trueText = this.imageCaption.get(position).replace("\\n", "\n");
        textView.setText(trueText);
        RelativeLayout.LayoutParams parms;
        GestureImageView imgDisplay = (GestureImageView) itemView.findViewById(R.id.slideShowImg);
        parms = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
        imgDisplay.setPadding(0, 0, 0, 0);
        imgDisplay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgDisplay.setLayoutParams(parms);

        File file = new File(this.imagePath.get(position));
        // A missing file still yields a page with its caption, but with no bitmap and no touch
        // listener.
        if (file.exists()) {
            try {
                imgDisplay.setImageBitmap(FileHandler.createBitmapWithSampleSize(file.getAbsolutePath(), this.screenWidth, this.screenHeight));
                imgDisplay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        boolean bRet = false;
                        // Only touch-down is consumed: it shows every caption again and restarts
                        // the countdown; other actions return false and reach the view's own
                        // handling.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                setTextWrapperVisibility(true);
                                startTimer();
                                bRet = true;
                                break;
                        }
                        return bRet;
                    }
                });
                System.gc();
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            } catch(Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
        container.addView(itemView);
        return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
        // The wrapper is found inside the removed page and dropped from the list by equals, so it
        // is no longer toggled.
        this.textViewWrapper.remove(((RelativeLayout) object).findViewById(R.id.slideShowCaptionWrapper));
    }
    public void setImageData(ArrayList<String> imagePath, ArrayList<String> imageCaption) {
        this.imagePath = imagePath;
        this.imageCaption = imageCaption;
    }
}
