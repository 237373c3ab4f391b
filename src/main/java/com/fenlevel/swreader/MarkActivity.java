/*
 * Shows bookmarks for all books or for one book, as chosen by the "bookcode" and "comefrom"
 * extras, and deletes the ones the user checks. getList builds a new MarkListAdapter each time, so
 * after a delete the list is queried from the database again rather than patched.
 */
package com.fenlevel.swreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenlevel.swreader.pojo.E_BOOKMARK;

public class MarkActivity extends ParentActivity {

	MarkListAdapter markList;
	public String bookCode="";
    public String comefrom="1";   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainmark);
		setTitle(R.string.title_bookmark);
		try{
			// With no extras at all, getExtras returns null, the exception is caught and both
			// fields keep their defaults.
			Intent intent = this.getIntent();
			Bundle myBundle = intent.getExtras();
			bookCode=myBundle.getString("bookcode");
			comefrom=myBundle.getString("comefrom");
		}catch(Exception ex){
			ex.printStackTrace();
		}	

		getList();
        Button button = (Button) findViewById(R.id.remove);
        button.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if (markList!=null){        			
        			// Each checked bookmark is deleted by its SEQ. The adapter's list is not
        			// changed during the loop, so its indices stay valid until getList reloads.
        			for (int i =0;i<markList.markList.size();i++){
        				E_BOOKMARK eMark =markList.markList.get(i);
        				if (eMark.isSelected()==true){
        					myApp.dbAdapter.delete("E_BOOKMARK","SEQ="+eMark.getSEQ());
        				}
        			}
        			getList();
	        	}
        	}
        });
        
        
        Button button1 = (Button) findViewById(R.id.back);
        button1.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
	        	finish();
        	}
        });
	}
	private void getList() {  
		markList = new MarkListAdapter(this,comefrom,bookCode);  
		markList.getDataList();

		ListView gridview = (ListView) findViewById(R.id.gridview);
		gridview.setAdapter(markList);

	}

}
