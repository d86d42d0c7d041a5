package com.cx.ongo.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows can be removed by swiping them sideways or by calling delete(int). The
 * removal itself is done by the OnDismissCallback; the Undoable it returns is offered in a small
 * popup with an "Undo" button until the popup hides or discardUndo() is called.
 */
public class EnhancedListView extends ListView {

	/** Removes the row at position from the adapter and returns how to put it back (or null). */
	public interface OnDismissCallback {
		Undoable onDismiss(EnhancedListView listView, int position);
	}

	/** Restores one dismissed row. discard() is called when the undo is no longer offered. */
	public static abstract class Undoable {
		public abstract void undo();

		public String getTitle() {
			return null;
		}

		public void discard() {
		}
	}

	/**
	 * SINGLE_POPUP offers only the latest removal; MULTILEVEL_POPUP undoes removals one by one,
	 * newest first; COLLAPSED_POPUP undoes every pending removal at once.
	 */
	public enum UndoStyle {
		SINGLE_POPUP, MULTILEVEL_POPUP, COLLAPSED_POPUP
	}

	/** START is a swipe to the left, END a swipe to the right. */
	public enum SwipeDirection {
		BOTH, START, END
	}

	/** When set, the next delete removes the row without offering undo; it is cleared by that delete. */
	public boolean dontShowUndo = false;

	private OnDismissCallback mDismissCallback;
	private UndoStyle mUndoStyle = UndoStyle.SINGLE_POPUP;
	private SwipeDirection mSwipeDirection = SwipeDirection.BOTH;
	private boolean mSwipeEnabled = false;
	private boolean mUndoShowable = true;
	private boolean mRequireTouchBeforeDismiss = true;
	private boolean mWaitingForTouch = false;
	private int mSwipingLayout = 0;
	private int mUndoHideDelay = 5000;

	private final List<Undoable> mUndoActions = new ArrayList<Undoable>();
	private PopupWindow mUndoPopup;
	private TextView mUndoPopupText;
	private final Handler mHandler = new Handler();
	private final Runnable mHideUndoRunnable = new Runnable() {
		@Override
		public void run() {
			discardUndo();
		}
	};

	private int mSlop;
	private long mAnimationTime;
	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;
	private View mDownView;
	private boolean mSwiping = false;
	private boolean mAnimating = false;

	public EnhancedListView(Context context) {
		super(context);
		init(context);
	}

	public EnhancedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public EnhancedListView setDismissCallback(OnDismissCallback dismissCallback) {
		mDismissCallback = dismissCallback;
		return this;
	}

	public EnhancedListView setUndoStyle(UndoStyle undoStyle) {
		mUndoStyle = undoStyle;
		return this;
	}

	public EnhancedListView enableSwipeToDismiss() {
		if (mDismissCallback == null) {
			throw new IllegalStateException("You must set an OnDismissCallback before enabling swipe to dismiss.");
		}
		mSwipeEnabled = true;
		return this;
	}

	public EnhancedListView disableSwipeToDismiss() {
		mSwipeEnabled = false;
		return this;
	}

	/** The id of the view inside each row that moves with the finger; 0 moves the whole row. */
	public EnhancedListView setSwipingLayout(int swipingLayoutId) {
		mSwipingLayout = swipingLayoutId;
		return this;
	}

	public EnhancedListView setSwipeDirection(SwipeDirection direction) {
		mSwipeDirection = direction;
		return this;
	}

	public EnhancedListView setUndoHideDelay(int hideDelay) {
		mUndoHideDelay = hideDelay;
		return this;
	}

	/** When true, the undo popup starts counting down only after the list is touched again. */
	public EnhancedListView setRequireTouchBeforeDismiss(boolean touchBeforeDismiss) {
		mRequireTouchBeforeDismiss = touchBeforeDismiss;
		return this;
	}

	/** When false, deletes made until it is set back to true offer no undo. */
	public EnhancedListView setUndoShowable(boolean undoShowable) {
		mUndoShowable = undoShowable;
		return this;
	}

	/**
	 * Removes the row at the adapter position through the dismiss callback and offers undo for it.
	 */
	public void delete(int position) {
		if (mDismissCallback == null) {
			throw new IllegalStateException("You must set an OnDismissCallback before deleting items.");
		}
		int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (position < 0 || position >= count) {
			throw new IndexOutOfBoundsException("Position " + position + " is not in the list (size " + count + ")");
		}
		Undoable undoable = mDismissCallback.onDismiss(this, position);
		if (undoable == null) {
			dontShowUndo = false;
			return;
		}
		if (!mUndoShowable || dontShowUndo) {
			dontShowUndo = false;
			undoable.discard();
			return;
		}
		if (mUndoStyle == UndoStyle.SINGLE_POPUP) {
			for (Undoable pending : mUndoActions) {
				pending.discard();
			}
			mUndoActions.clear();
		}
		mUndoActions.add(undoable);
		showUndoPopup();
	}

	/** Drops every pending undo (the removals stay) and hides the popup. */
	public void discardUndo() {
		mHandler.removeCallbacks(mHideUndoRunnable);
		mWaitingForTouch = false;
		for (Undoable undoable : mUndoActions) {
			undoable.discard();
		}
		mUndoActions.clear();
		hideUndoPopup();
	}

	private void undoPending() {
		if (mUndoActions.isEmpty()) {
			hideUndoPopup();
			return;
		}
		if (mUndoStyle == UndoStyle.COLLAPSED_POPUP) {
			// Newest first, so every row goes back to the position it had.
			for (int i = mUndoActions.size() - 1; i >= 0; i--) {
				mUndoActions.get(i).undo();
			}
			mUndoActions.clear();
		} else {
			mUndoActions.remove(mUndoActions.size() - 1).undo();
		}
		if (mUndoActions.isEmpty()) {
			mHandler.removeCallbacks(mHideUndoRunnable);
			mWaitingForTouch = false;
			hideUndoPopup();
		} else {
			updateUndoText();
		}
	}

	private void showUndoPopup() {
		if (mUndoPopup == null) {
			int pad = dp(10);
			LinearLayout content = new LinearLayout(getContext());
			content.setOrientation(LinearLayout.HORIZONTAL);
			content.setGravity(Gravity.CENTER_VERTICAL);
			content.setBackgroundColor(Color.argb(235, 50, 50, 50));
			content.setPadding(pad, pad / 2, pad / 2, pad / 2);

			mUndoPopupText = new TextView(getContext());
			mUndoPopupText.setTextColor(Color.WHITE);
			mUndoPopupText.setPadding(0, 0, pad, 0);
			content.addView(mUndoPopupText);

			Button undoButton = new Button(getContext());
			undoButton.setText("Undo");
			undoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					undoPending();
				}
			});
			content.addView(undoButton);

			mUndoPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
		}
		updateUndoText();
		if (!mUndoPopup.isShowing()) {
			try {
				mUndoPopup.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, dp(16));
			} catch (RuntimeException e) {
				// not attached to a window: no popup, the undo is still discarded on time below
			}
		}
		mHandler.removeCallbacks(mHideUndoRunnable);
		if (mRequireTouchBeforeDismiss) {
			mWaitingForTouch = true;
		} else {
			mHandler.postDelayed(mHideUndoRunnable, mUndoHideDelay);
		}
	}

	private void updateUndoText() {
		if (mUndoPopupText == null)
			return;
		String title = null;
		if (mUndoActions.size() == 1 || mUndoStyle == UndoStyle.MULTILEVEL_POPUP) {
			title = mUndoActions.isEmpty() ? null : mUndoActions.get(mUndoActions.size() - 1).getTitle();
		}
		if (title == null) {
			title = mUndoActions.size() > 1 && mUndoStyle == UndoStyle.COLLAPSED_POPUP
					? mUndoActions.size() + " items deleted" : "Item deleted";
		}
		mUndoPopupText.setText(title);
	}

	private void hideUndoPopup() {
		if (mUndoPopup != null && mUndoPopup.isShowing()) {
			try {
				mUndoPopup.dismiss();
			} catch (RuntimeException e) {
				// window already gone
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		discardUndo();
		super.onDetachedFromWindow();
	}

	/* ---------------- swipe to dismiss ---------------- */

	private boolean isDirectionAllowed(float deltaX) {
		switch (mSwipeDirection) {
		case START:
			return deltaX < 0;
		case END:
			return deltaX > 0;
		default:
			return true;
		}
	}

	private void startTracking(MotionEvent ev) {
		mDownX = ev.getRawX();
		mDownY = ev.getRawY();
		mDownView = null;
		mDownPosition = INVALID_POSITION;
		mSwiping = false;
		if (mAnimating)
			return;
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position == INVALID_POSITION || position < getHeaderViewsCount()
				|| position >= getCount() - getFooterViewsCount()) {
			return;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child == null)
			return;
		View swipingView = mSwipingLayout != 0 ? child.findViewById(mSwipingLayout) : null;
		mDownView = swipingView != null ? swipingView : child;
		mDownPosition = position;
	}

	/** True once the finger has moved far enough sideways (and more sideways than down). */
	private boolean checkSwipeStart(MotionEvent ev) {
		if (mDownView == null || mSwiping)
			return mSwiping;
		float deltaX = ev.getRawX() - mDownX;
		float deltaY = ev.getRawY() - mDownY;
		if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2 && isDirectionAllowed(deltaX)) {
			mSwiping = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mSwipeEnabled && mDismissCallback != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onUserTouch();
				startTracking(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (checkSwipeStart(ev))
					return true;
				break;
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled || mDismissCallback == null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
				onUserTouch();
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onUserTouch();
			startTracking(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && checkSwipeStart(ev)) {
				// The list stops its own press/scroll handling for this gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				float deltaX = ev.getRawX() - mDownX;
				if (!isDirectionAllowed(deltaX))
					deltaX = 0;
				int width = Math.max(1, mDownView.getWidth());
				mDownView.setTranslationX(deltaX);
				mDownView.setAlpha(Math.max(0.15f, 1f - Math.abs(deltaX) / width));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				finishSwipe(ev.getRawX() - mDownX);
				return true;
			}
			mDownView = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				finishSwipe(0);
				return true;
			}
			mDownView = null;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Slides the row out and deletes it when it was dragged past a third of its width, else back. */
	private void finishSwipe(float deltaX) {
		final View view = mDownView;
		final int position = mDownPosition - getHeaderViewsCount();
		mSwiping = false;
		mDownView = null;
		mDownPosition = INVALID_POSITION;
		if (view == null)
			return;
		int width = view.getWidth();
		boolean dismiss = isDirectionAllowed(deltaX) && Math.abs(deltaX) > width / 3f;
		if (dismiss) {
			mAnimating = true;
			view.animate().translationX(deltaX > 0 ? width : -width).alpha(0f).setDuration(mAnimationTime)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							// The row view is recycled for another item, so it is put back first.
							view.setTranslationX(0);
							view.setAlpha(1f);
							mAnimating = false;
							try {
								delete(position);
							} catch (IndexOutOfBoundsException e) {
								// the list changed during the animation
							}
						}
					});
		} else {
			view.animate().translationX(0).alpha(1f).setDuration(mAnimationTime);
		}
	}

	private void onUserTouch() {
		if (mWaitingForTouch) {
			mWaitingForTouch = false;
			mHandler.removeCallbacks(mHideUndoRunnable);
			mHandler.postDelayed(mHideUndoRunnable, mUndoHideDelay);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
