package android.support.v4.app;

/**
 * 项目里的对话框基类, 即 support 包的 DialogFragment
 */
public class DialogFragment1 extends DialogFragment {
}
