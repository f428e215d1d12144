package com.zentero.qcoinpay;

import android.app.Activity;

/**
 * An activity of the module, kept in ActPageStack under its tags so that a whole flow can be
 * closed from the page where it started.
 */
public class RootActivity extends Activity {

	private int[] mTags = new int[0];

	/**
	 * Registers this activity under each tag; a startTag other than 0 also marks this activity as
	 * the start of that flow, unless the flow has a start already.
	 */
	protected void setTags(int[] tags, int startTag) {
		mTags = tags;
		for (int tag : tags) {
			ActPageStack.add(tag, this);
		}
		if (startTag != 0) {
			ActPageStack.addStartTag(startTag, this);
		}
	}

	int[] getTags() {
		return mTags;
	}

	@Override
	public void finish() {
		super.finish();
		ActPageStack.innerRemove(this);
	}

	public static void killAll() {
		ActPageStack.clear();
	}

	public static void killFromStartTag(int tag) {
		ActPageStack.removeFromTag(tag);
	}

	public static void killFromStartTag(int tag, boolean exceptStart) {
		ActPageStack.removeFromTag(tag, exceptStart);
	}
}
