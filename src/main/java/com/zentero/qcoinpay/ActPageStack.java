/*
 * Tracks open RootActivity instances in the order they were added, and groups them by integer tags
 * so that sets of pages can be finished together. mTagMap maps a tag to the set of list positions
 * added under it. mStartTagMap maps a tag to the first position recorded for it. Because both
 * store positions rather than activities, innerRemove must shift every stored position above a
 * removed one down by one. The finishing loops in clear, remove and removeFromTag end only as
 * finished activities leave mList through that path. All state is static and shared.
 */
package com.zentero.qcoinpay;

import com.zentero.framework.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class ActPageStack {
	private static final String TAG = "ActPageStack";

	private static LinkedList mList = new LinkedList();
	private static HashMap mTagMap = new HashMap();
	private static HashMap mStartTagMap = new HashMap();

	/**
	 * Returns the activity's existing position, or appends it and returns the new last position,
	 * so adding the same activity twice never duplicates it.
	 */
	private static int add(RootActivity a) {
		int i  = mList.indexOf(a);
		if(i == -1) {
			mList.add(a);
			i = mList.size() - 1;
		}
		return i;

	}

	static void add(int tag, RootActivity a) {
		
		int index = add(a);
		LogUtil.w(TAG, "add index is : " +index);
		Set set;
		if (mTagMap.containsKey(tag)) {
			set = (Set) mTagMap.get(tag);
		} else {
			set = new HashSet();
			mTagMap.put(tag, set);
		}

		if (!set.contains(index)) {
			set.add(index);
		}
	}
	
	/**
	 * Only the first activity added under a tag is kept as that tag's start; later ones with the
	 * same tag are ignored.
	 */
	static void addStartTag(int tag, RootActivity a) {
		int index = add(a);
		LogUtil.w(TAG, "addStartTag index is : " +index);
		if(!mStartTagMap.containsKey(tag)) {
			mStartTagMap.put(tag, index);
		}
	}

	static void clear() {
		while (!mList.isEmpty()) {
			RootActivity act = (RootActivity) mList.getFirst();
			act.finish();
		}
		mTagMap.clear();
		mStartTagMap.clear();
	}

	public static RootActivity getRoot() {
		if (!mList.isEmpty()) {
			return (RootActivity) mList.getFirst();
		}
		return null;
	}

	static void innerRemove(RootActivity act) {
		int index = mList.indexOf(act);
		LogUtil.w(TAG, "innerRemove index is : " + index);

		if (index != -1) {
			int[] tags = act.getTags();
			for (int tag : tags) {
				Set set = (Set) mTagMap.get(tag);
				Set newSet = new HashSet();
				
				// Example: removing index 2 from the set {1,2,4} gives {1,3}. Lower positions
				// stay, the removed one is dropped and higher ones move down by one.
				Iterator iter = set.iterator();  
		        while (iter.hasNext()) {  
		            int position = (Integer) iter.next();
		            /**
		             * 去除自己
		             */
		            if(position > index) {
		            	position = position - 1;
		            	newSet.add(position);
		            }else if(position < index) {
		            	newSet.add(position);
		            }
		           
		        } 
		        mTagMap.put(tag, newSet);
			}
			
			if(mStartTagMap!=null && mStartTagMap.size()>0){
				Iterator itStart = mStartTagMap.entrySet().iterator();
				while (itStart.hasNext()) {  
		            Map.Entry et = (Map.Entry)itStart.next();  
		            Integer value = (Integer) et.getValue();
		            // A start tag that points at the removed activity is dropped rather than
		            // moved.
		            if(value.equals(index)) {
		            	itStart.remove();
		            } else if(value > index) {
		            	et.setValue(value - 1);
		            }
		        } 
			}
			LogUtil.w(TAG, "mStartTagMap after size : " + mStartTagMap.size());
			mList.remove(index);
		}
	}

	public static boolean isReachLastAct() {
		return mList.size() == 1;
	}

	static void remove(int tag) {
		LogUtil.w(TAG, "enter remove");
		Set set = (Set) mTagMap.get(tag);
		LogUtil.w(TAG, "remove set " + set.toString());
		int len = set.size();
		for (int i = 0; i < len; i++) {
			// each finish puts a new, shifted set under the tag
			Iterator it = ((Set) mTagMap.get(tag)).iterator();
			if (it.hasNext()) {
				int index = (Integer) it.next();
				RootActivity act = (RootActivity) mList.get(index);
				act.finish();
			}
		}
		
		mTagMap.remove(tag);
	}

	static void removeFromTag(int tag) {
		removeFromTag(tag, false);
	}

	static void removeFromTag(int tag, boolean exceptStart) {
		
		Integer index = (Integer) mStartTagMap.get(tag);
		if(index!=null){
			int start = index;
			// With exceptStart the start activity itself survives, and only the pages above it are
			// finished.
			if(exceptStart && index<mList.size()){
				start++;
			}
			// finishing an activity removes it from mList, so the same position is finished again
			while(start<mList.size()){
				RootActivity act = ((RootActivity)mList.get(start));
				act.finish();
			}
		}
		
		mStartTagMap.remove(tag);
	}
}
