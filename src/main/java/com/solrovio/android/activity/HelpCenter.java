/*
 * Shows the help screen: the back icon closes it and the phone row opens the dialer prefilled with
 * a fixed support number.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrovio.android.basic.BasicActivity;

public class HelpCenter extends BasicActivity implements View.OnClickListener{
		private View toFeedback;
		private View tel_number;
		private ImageView backview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center);
        
        init();
        
    }

    /**
     * All three views share this activity as their click listener, and onClick tells them apart by
     * view id.
     */
    private void init(){
    	  toFeedback=findViewById(R.id.To_Feedback);
          tel_number=findViewById(R.id.tel_number);
          backview=(ImageView)findViewById(R.id.back_view);
          
          
          toFeedback.setOnClickListener(this);
          tel_number.setOnClickListener(this);
          backview.setOnClickListener(this);
          
    }
   
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_number:
			// ACTION_DIAL only fills in the dialer and leaves the call to the user, so no call
			// permission is needed.
			Uri uri = Uri.parse("tel:010000000000");  
			Intent it = new Intent(Intent.ACTION_DIAL, uri);  
			startActivity(it);  
			break;
		case R.id.back_view:
			finish();
			break;

		default:
			break;
		}
		
	}
}
