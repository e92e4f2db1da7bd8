/*
 * Tracks the fragments added to one container as a stack and decides, on each request, whether to
 * add a fragment or return to one already open. Every method locks the same instance, so only one
 * thread changes the stack at a time.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.Stack;

public class FragmentMediator {

	private Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();

	public synchronized void pushFragment(BaseFragment fragment) {
		Log.d("FragmentMediator", "push fragment :" + fragment);
		fragmentStack.push(fragment);
	}

	/**
	 * Stack.peek throws EmptyStackException when nothing has been pushed.
	 */
	public synchronized BaseFragment peekFragment() {
		Log.d("FragmentMediator", "peek() is called");
		return fragmentStack.peek();
	}

	public synchronized boolean containsFragment(BaseFragment fragment) {
		return fragmentStack.contains(fragment);
	}

	public synchronized boolean isStackEmpty() {
		return fragmentStack.isEmpty();
	}

	public synchronized void addFragment(FragmentActivity activity, BaseFragment fragment) {
		Log.d("FragmentMediator", "addFragment is called");
		if (activity == null || fragment == null) {
			Log.d("FragmentMediator", "activity == null || fragment == null");
		} else {
			// The first fragment is added without a back-stack entry, so it stays as the root;
			// later ones are added with one.
			if (isStackEmpty()) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				// fragment container view id
				ft.add(1862992265, fragment);
				ft.commitAllowingStateLoss();
				pushFragment(fragment);
			} else if (containsFragment(fragment)) {
				// Fragments in one container share its id, so they are told apart by identity.
				while (peekFragment() != fragment) {
					fragmentStack.pop().finishActivity();
				}
				peekFragment().onResume();
			} else {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.add(1862992265, fragment);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
				pushFragment(fragment);
			}
		}
	}
}
