/*
 * A list row layout that reports and changes its checked state by passing each Checkable call on
 * to its second child view, which it looks up once inflation has finished.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
		  
		/**
		 * This is set only in onFinishInflate, so the layout must have at least two children and
		 * the second one must be Checkable.
		 */
		private Checkable checkableChild;
		
		   
		public CheckableLinearLayout(Context context, AttributeSet attrs)   {
		    super(context, attrs);
		    
		}
		   
		@Override
		public boolean isChecked() {
		    return checkableChild.isChecked();
		}
		
		@Override
		protected void onFinishInflate() {
		    super.onFinishInflate();
		    // The child we want to check is #1
		    checkableChild = (Checkable) this.getChildAt(1);
		}
		
		@Override
		public void setChecked(boolean isChecked) {
		    checkableChild.setChecked(isChecked);
		}
		
		@Override
		public void toggle() {
		    checkableChild.toggle();
		}
		  
}
