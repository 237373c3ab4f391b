/*
 * Activity with no layout of its own that shows a single managed dialog, id 200, holding the
 * "dialogContent" extra in a scrolling text view. When push items exist and a "PushItemId" extra
 * is given, the first push item's title and action type decide the buttons and push listeners.
 * Otherwise a generic push-message dialog with confirm and cancel is built. confirmOnly is set
 * when the content equals the alertDialogSubmit string.
 */
package com.tormelin.common;

import android.app.Dialog;
import android.widget.ScrollView;
import android.widget.TextView;
import com.tormelin.R;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.zone.PushMessageManager;

public class ZineDialogActivity extends MagazineBaseActivity{
	boolean confirmOnly = false;

	/**
	 * No content view is set; the dialog is all this screen shows.
	 */
	@Override
	protected final void setLayout() {

	}
	
	@Override
	protected final void initView() {
		// The "dialogContent" extra must exist, since equals is called on it.
		if (getIntent().getExtras().getString("dialogContent").equals(getResources().getString(R.string.alertDialogSubmit))) {
			confirmOnly = true;
		} 
		// Routes to onCreateDialog(200) the first time; the Activity keeps and reuses that dialog
		// afterwards.
		showDialog(200);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog =null;
		switch(id){
		case 200:	
			final ScrollView scrollContent = new ScrollView(this);
			TextView contentView = new TextView(this);
			contentView.setTextColor(getResources().getColor(R.color.text_color_9));
			contentView.setTextSize(20);
			contentView.setPadding(10,10,10,10);
			contentView.setText(getIntent().getExtras().getString("dialogContent"));
			contentView.setScrollContainer(true);
			scrollContent.addView(contentView);
			
			DialogBuilder dialogBuilder = new DialogBuilder(
					ZineDialogActivity.this);
			dialogBuilder.setView(scrollContent);
			// A PushItemId of -1, the default, means the extra is absent, so the generic branch is
			// used.
			if(PushMessageManager.pushItems.size()>0&&getIntent().getIntExtra("PushItemId", -1)!=-1){
				dialogBuilder.setTitle(PushMessageManager.pushItems.get(0).getTitle());
				if(PushMessageManager.pushItems.get(0).getActionType()!=0){
					dialogBuilder.setPositiveButton(context
							.getString(R.string.sure), new PushPositiveClickListener(this));
				}
				// Action type 0 gets no positive button and a cancel label; any other type gets
				// confirm plus the magaziner_notaccess label.
				dialogBuilder.setNegativeButton(PushMessageManager.pushItems.get(0).getActionType() == 0 ?( context
						.getString(R.string.cancel)):( context.getString(R.string.magaziner_notaccess)),new PushNegativeClickListener(
						this));
				dialogBuilder.setOnCancelListener(new PushDialogCancelListener(this));
			}else{
				dialogBuilder.setTitle(this.getString(R.string.push_message));
				dialogBuilder.setPositiveButton(context
						.getString(R.string.sure), new MessagePositiveClickListener(this));
				dialogBuilder.setNegativeButton(context
						.getString(R.string.cancel), new MessageNegativeClickListener(this));
				dialogBuilder.setOnCancelListener(new MessageDialogCancelListener(this));
			}
			dialog = dialogBuilder.create();
			break;
		default:
			// Any other id is left to Activity's default handling.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
