/*
 * Serves as a personal menu screen: it hides the guanggao section, closes on the back view, opens
 * PersonalInfoActivity2 from the person row and opens MyFabuManagerActivity from the my_fabu_rewu
 * row. The activity itself keeps no state, and every tap starts a new activity or finishes this
 * one.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrovio.android.basic.BasicActivity;

public class PersonalActivity extends BasicActivity implements View.OnClickListener{
	
	private ImageView mBackView;
	private LinearLayout mGuanggaoLay;
	private LinearLayout mMeitiLay;
	private LinearLayout mMyFabuWorkLay;
	private LinearLayout mPersonLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// Calls this class's own no-argument helper, which must run after setContentView so that
		// the id lookups find their views.
		findViewById();
	}

	private void findViewById() {
		mGuanggaoLay = (LinearLayout)this.findViewById(R.id.guanggao_lay);
		mMeitiLay  = (LinearLayout)this.findViewById(R.id.meiti_lay);
		// The guanggao row is hidden as soon as the screen is built; it has no click listener.
		mGuanggaoLay.setVisibility(View.GONE);
		mPersonLay = (LinearLayout)findViewById(R.id.person_lay);
		mPersonLay.setOnClickListener(this);
		mBackView = (ImageView)this.findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		mMyFabuWorkLay = (LinearLayout)this.findViewById(R.id.my_fabu_rewu);
		mMyFabuWorkLay.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		// Only delegates; no timers or requests are held here.
		super.onDestroy();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.person_lay:
			// A new instance is started on each tap, and this screen stays on the back stack
			// beneath it.
			Intent intent1 = new Intent(this,PersonalInfoActivity2.class);
			startActivity(intent1);
			break;
		case R.id.my_fabu_rewu:
			Intent intent2 = new Intent(this,MyFabuManagerActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
