/*
 * Holds a NovelZoneItem array and notifies a registered listener on every setItems call, including
 * a null array; isUnset reports whether the array is currently null. A listener registered after
 * setItems is not told about the earlier call.
 */
package com.tormelin.zone;

import com.tormelin.zone.novelzone.NovelZoneLoader.OnFinishListener;

public class NovelZoneHolder {
	
	private com.tormelin.zone.novelzone.NovelZoneItem[] items;
	private OnFinishListener listener;
	
	public boolean isUnset(){
		return items == null;
	}
	
	public com.tormelin.zone.novelzone.NovelZoneItem[] getItems(){
		return items;
	}
	
	public void setListener(OnFinishListener listener) {
		this.listener = listener;
	}
	
	public void setItems(com.tormelin.zone.novelzone.NovelZoneItem[] items) {
		this.items = items;
		if(listener!=null){
			listener.onFinish();
		}
	}
	
}
