package android.support.v4.app;

/**
 * 项目里的对话框基类, 即 support 包的 DialogFragment
 */
public class DialogFragment1 extends DialogFragment {

	@Override
	public void onDetach() {
		// The base detach runs before the child manager is cleared.
		super.onDetach();
		// support-v4 19.1.0 keeps a detached fragment's child manager; a dismissed dialog gets a new one when shown again
		mChildFragmentManager = null;
	}
}
