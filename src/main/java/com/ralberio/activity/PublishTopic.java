/*
 * Lets a user post a forum topic by choosing a board and a sub-board and filling in a title and
 * content. onCreate binds the views, installs the listeners and starts loadBoardData, which
 * fetches the board tree in the background and fills boardSpinner through setBoardSpinner.
 * Choosing a top-level board refills subBoardSpinner with that board's sub-boards, and submitTopic
 * sends the selected sub-board's id. A submit with no login opens LoginActivity, and
 * onActivityResult retries after a successful login.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralberio.R;
import com.ralberio.bean.ForumBoard;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.data.ForumDataBackend;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class PublishTopic extends Activity {
	private ImageView boardArrow;
	private Spinner boardSpinner;
	private ImageView subBoardArrow;
	private Spinner subBoardSpinner;
	private EditText titleText;
	private EditText contentText;
	private View submitBtn;
	/**
	 * Board tree from the last fetch. The board spinner's listener searches it by id to find the
	 * sub-boards, and it is null until loadBoardData completes.
	 */
	private List<ForumBoard> boardList;
	
	/**
	 * Request code that marks the login screen started from submitTopic.
	 */
	private int topicLoginCode=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_topic);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		
		boardSpinner=(Spinner)findViewById(R.id.pubtopic_board_spinner);
		subBoardSpinner=(Spinner)findViewById(R.id.pubtopic_subboard_spinner);
		boardArrow=(ImageView)findViewById(R.id.pubtopic_arrow);
		subBoardArrow=(ImageView)findViewById(R.id.pubtopic_arrow_sub);
		titleText=(EditText)findViewById(R.id.pubtopic_title);
		contentText=(EditText)findViewById(R.id.pubtopic_content);
		submitBtn=findViewById(R.id.pubtopic_submit);
		
		loadBoardData();
		initButtons();
	}
	private void initButtons(){
		submitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submitTopic();
			}
			
		});
		titleText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks the field when it loses focus, so an empty title is flagged as soon as
				// the user moves on and not only on submit.
				if(!hasFocus) checkEditText(v,"标题不能为空");
				
			}
			
		});
		contentText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) checkEditText(v,"内容不能为空");
			}
			
		});
		subBoardArrow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
		boardArrow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
	}
	
	private void submitTopic(){
		if(UserProfile.isLogged()){
			// Only the sub-board selection is checked because topics are posted to a sub-board id;
			// a board with no sub-boards leaves this null and blocks the submit.
			SpinnerItem ss=(SpinnerItem)subBoardSpinner.getSelectedItem();
			if(ss==null){
				showTextInfo("请选择板块");
			}else{
				// && short-circuits, so when the title is empty the content is not checked and
				// only the title shows an error.
				if(checkEditText(titleText,"标题不能为空")&&checkEditText(contentText,"内容不能为空")){
					final String boardId=ss.value;
					// The values sent are trimmed, matching the trimmed emptiness check.
					final String title=titleText.getText().toString().trim();
					final String content=contentText.getText().toString().trim();
					new AsyncTask<Void,Void,String>(){
						@Override
						protected String doInBackground(Void... params) {
							return ForumDataBackend.submitTopic(UserProfile.getUserCode(), title, content, boardId);
						}
						
						@Override
						protected void onPostExecute(String s) {
							super.onPostExecute(s);
							// A reply of "1" counts as success and closes the screen; any other
							// reply string is shown as the message.
							if("1".equals(s)){
								showTextInfo("发帖成功");
								PublishTopic.this.finish();
							}else{
								showTextInfo(s);
							}
						}
					}.execute();
				}
				
			}
		}else{
			Intent openWelcomeActivityIntent = new Intent();
			openWelcomeActivityIntent.setClass(PublishTopic.this,LoginActivity.class);
			startActivityForResult(openWelcomeActivityIntent, topicLoginCode);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // resultCode is ignored; the retry runs only if UserProfile now reports a login.
	    if (requestCode == topicLoginCode) {
	    	if(UserProfile.isLogged()){
	    		submitTopic();
	    	}
	    }
	}
	
	/**
	 * Returns false and sets an error on the field when its trimmed text is empty. The View must
	 * be an EditText, and both focus listeners and submitTopic pass one.
	 */
	private boolean checkEditText(View v,String errorMsg){
		EditText editText=(EditText)v;
		boolean r=true;
		if("".equals(editText.getText().toString().trim())){
			editText.setError(errorMsg);
			r=false;
		}
		return r;
	}
	private void setBoardSpinner(){
		// Nothing is bound when the fetched tree is empty, which leaves both spinners without
		// adapters.
		if(boardList.size() > 0) {
			List<SpinnerItem> splist = new ArrayList<SpinnerItem>();
			for(ForumBoard fc : boardList) {
				splist.add(new SpinnerItem(
						String.valueOf(fc.getId()), fc.getName()));
			}
			ArrayAdapter<SpinnerItem> areaAdapter = new ArrayAdapter<SpinnerItem>(
			        this, android.R.layout.simple_spinner_item, splist);
			areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			boardSpinner.setAdapter(areaAdapter);
			
			boardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
					SpinnerItem ss=(SpinnerItem)boardSpinner.getSelectedItem();
					// Matches the selected item back to its ForumBoard by comparing id strings,
					// and the match's sub-boards, possibly none, replace the sub-board adapter.
					// For example, selecting an item with value "7" finds the ForumBoard whose
					// getId() gives 7 and lists its children.
					for(ForumBoard fc : boardList) {
						if(String.valueOf(fc.getId()).equals(ss.value)){
							List<SpinnerItem> splist = new ArrayList<SpinnerItem>();
							for(ForumBoard fcc : fc.getSubBoards()){
								splist.add(new SpinnerItem(
										String.valueOf(fcc.getId()), fcc.getName()));
							}
							ArrayAdapter<SpinnerItem> areaAdapter = new ArrayAdapter<SpinnerItem>(
									PublishTopic.this, android.R.layout.simple_spinner_item, splist);
							areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							subBoardSpinner.setAdapter(areaAdapter);
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});
			
		}
	}
	private void loadBoardData(){
		new AsyncTask<Void,Void,List<ForumBoard>>(){
			@Override
			protected List<ForumBoard> doInBackground(Void... params) {
				return ForumDataBackend.getForumTree();
			}
			
			@Override
			protected void onPostExecute(List<ForumBoard> forumBoards) {
				super.onPostExecute(forumBoards);
				// The tree is stored before binding because the selection listener reads boardList
				// later.
				boardList=forumBoards;
				setBoardSpinner();
			}
		}.execute();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_publish_topic, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		if(id == android.R.id.home){
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Shows the message as a long toast centred on the screen.
	 */
	private void showTextInfo(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
