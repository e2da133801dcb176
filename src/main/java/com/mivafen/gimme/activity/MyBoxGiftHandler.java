/*
 * Applies MyBoxGiftActivity updates on the handler's thread, keyed by message code. Code 1 toggles
 * the empty-list text and 2 starts a goods request with progress. Codes 97 and 98 show and dismiss
 * progress, 96 and 99 show dialogs, and 3 refreshes the two counters and the grid. Other codes are
 * ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class MyBoxGiftHandler extends Handler {
	final MyBoxGiftActivity activity;
	
	MyBoxGiftHandler(MyBoxGiftActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            
			case 1:			
	    		// The empty text shows only when the purchased and sent lists are both empty;
	    		// sizes 0 and 2 keep it hidden.
	    		activity.emptyListText.setVisibility(activity.purchaseGoods.size()+activity.sentGoods.size() == 0 ? View.VISIBLE : View.GONE);
	    		break; 
			
        	case 2:
        		// 97 is queued, so the progress dialog appears after this message returns and
        		// after requestGoods(165) is called.
        		sendEmptyMessage(97);
        		activity.requestGoods(165);
        		break;
        	
        	case 97:
    			activity.showProgressDialog(activity.context);
        		break;
        		
			case 98:
	    		activity.dismissProgressDialog();
	    		break;
			
			case 96:
				// The sender puts string resource ids for the title in arg1 and for the message in
				// arg2.
				CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
				dialog.setTitle(msg.arg1);
				dialog.setMessage(msg.arg2);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;
			
			case 99 : {
				CustomPopupDialog alertDialog = new CustomPopupDialog(activity.context); 
				alertDialog.setTitle(R.string.t_dialog_network_fail); 
				alertDialog.setMessage(R.string.network_fail_message);
				alertDialog.setOkButton(android.R.string.ok, null);
				alertDialog.show();
				break;
			}
			case 3:
				// The two counters are formatted with AppUtil.formatNumberWithCommas, then the
				// grid adapter is told to redraw from the activity's current data.
				activity.leftCount.setText(AppUtil.formatNumberWithCommas(activity.purchaseGoodsCount));
				activity.rightCount.setText(AppUtil.formatNumberWithCommas(activity.sentGoodsCount));
				activity.gridAdapter.notifyDataSetChanged();				
				break;

			default:
				break;
				
        }
    }
}
