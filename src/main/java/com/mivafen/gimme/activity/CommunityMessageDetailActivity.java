/*
 * Shows one message, with the writer's name in the title, both read from the "INTENT_WRITER" and
 * "INTENT_MSG" extras of the launching intent. The back view closes the screen through a
 * MessageDetailCloseListener built with this activity.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;

public class CommunityMessageDetailActivity extends CrashReportActivity {

	private Context context;

	private String writerName = "";
	private String message = "";

	private Handler handler = new MessageDetailHandler2(this);
	
	private void initViews() {
		View topBackView = findViewById(R.id.top_back);
		topBackView.setOnClickListener(new MessageDetailCloseListener(this));
		
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText(getResources()
				.getString(R.string.community_msg_detail_writer, writerName));
		
		TextView messageView = (TextView) findViewById(R.id.msg_detail);
		messageView.setText(message);
		// Selectable text lets the user copy the message.
		messageView.setTextIsSelectable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.board_list_msg_detail);
		
		// The extras replace the "" defaults and must be read before initViews, which copies them
		// into the views only once.
		writerName = this.getIntent().getStringExtra("INTENT_WRITER");
		message = this.getIntent().getStringExtra("INTENT_MSG");
		
		initViews();
	}
}
