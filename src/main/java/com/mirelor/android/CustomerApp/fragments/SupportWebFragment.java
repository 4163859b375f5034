/*
 * Displays the page at a URL from the arguments in a WebView, showing a progress HUD while each
 * page loads. onCreate reads the URL and the support flag. onViewCreated configures the WebView
 * and starts the load. onActivityCreated sets the host's toolbar title to "Support" when the flag
 * is true. SSL errors cancel the load and open a warning dialog.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.libs.dialog.LoadingDialog;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SupportWebFragment extends Fragment {

    /**
     * Arguments key for the flag that decides whether the toolbar title is changed.
     */
    private static final String IS_SUPPORT = "support";
    private static final String URL = "url";
    LoadingDialog dialog;
    String mGUrl = "https://docs.google.com/gview?embedded=true&url=";
    private View mView;
    private WebView mSupportWebView;
    /**
     * Stays empty and isSupport stays true when the fragment is created without arguments.
     */
    private String mUrl = "";
    private boolean isSupport = true;
    private TextView toolbar_title;

    public SupportWebFragment() {
        // Required empty public constructor
    }

    public static SupportWebFragment newInstance(String url, boolean support) {
        SupportWebFragment fragment = new SupportWebFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putBoolean(IS_SUPPORT, support);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL);
            isSupport = getArguments().getBoolean(IS_SUPPORT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_support, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (isSupport) {
            // Requires the hosting activity's layout to contain a view with id toolbar_title.
            toolbar_title = activity.findViewById(R.id.toolbar_title);
            toolbar_title.setText("Support");
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // One HUD per view. It is shown on every page start and dismissed on every page
            // finish, so redirects toggle it again.
            final KProgressHUD progressLayout = DialogHelper.showProgressWheel(getActivity(), false);
            mSupportWebView = view.findViewById(R.id.support_web_view);

            mSupportWebView.getSettings().setJavaScriptEnabled(true);
            // A cached copy is used whenever one exists, even if it is stale; the network is used
            // only otherwise.
            mSupportWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mSupportWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressLayout.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressLayout.dismiss();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                               SslError error) {
                    // The certificate is never accepted; the load is cancelled and every SSL error
                    // shows a warning
                    handler.cancel();
                    // Every case falls through to default, so each SSL error type gets the same
                    // dialog.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                        case SslError.SSL_EXPIRED:
                        case SslError.SSL_IDMISMATCH:
                        case SslError.SSL_NOTYETVALID:
                        default:
                            // Neither button does anything beyond closing the dialog; the load
                            // stays cancelled.
                            DialogHelper.showActionableDialog(getActivity(), "Error Occured", "Your Mobile Settings are not updated !", "OK", new ActionCallback() {
                                @Override
                                public void exec() {

                                }
                            }, "Close", new ActionCallback() {
                                @Override
                                public void exec() {

                                }
                            }, DialogHelper.MessageType.WARN);
                            break;
                    }

                }
            });

            mSupportWebView.loadUrl(mUrl);
        } catch (Exception e) {
            // An exception during setup goes to handleException, and the page is not loaded.
            ApplicationClass.handleException(e);
        }

    }
}
