/*
 * A base for the content-creation step screens. It holds the image being edited, a receiver for
 * the create-finish broadcast, and a listener for adding guides.
 */
package com.torlaria.gs.activity;

import android.content.IntentFilter;

import com.torlaria.gs.view.EditableZoomImageView;

public class BaseStepActivity extends PrototypeActivity{
    public static final String TAG = "BaseStepActivity";
    protected EditableZoomImageView curImg;
    protected CreateFinishRecevire recevire;

    public interface addGuideListener {
        void addGuide(int position,int step);
    }

    private addGuideListener mlistener;
 
    /**
     * The receiver is kept in recevire so it can be unregistered later. It gets this activity and
     * receives the create-finish broadcast.
     */
    protected void registerFinishBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torlaria.gs.broadcast.create.finish");
        recevire = new CreateFinishRecevire(this);
        registerReceiver(recevire, intentFilter);
    }

    public void setOnAddGuideListener(addGuideListener listener){
        mlistener = listener;
    }
}
