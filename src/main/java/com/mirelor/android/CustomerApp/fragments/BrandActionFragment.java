/*
 * Presents the opening screen where the user picks login, sign-up, terms or privacy. onCreateView
 * inflates the layout, keeps the activity as the context and registers this fragment as the click
 * listener on all four controls. onClick then routes by view id to FragmentNavigator, which
 * replaces the current fragment and adds the change to the back stack. Because the context is
 * captured in onCreateView, the navigation calls depend on the view having been created first. The
 * terms and privacy pages are shown in a SupportWebFragment whose URL can be overridden through
 * system properties.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;

/**
 * A simple {@link Fragment} subclass offering login, sign up, terms and privacy actions.
 * Use the {@link BrandActionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BrandActionFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreateView and passed to every FragmentNavigator call in onClick; clicks can only
	 * arrive after the view exists, so it is set by then.
	 */
	private Context context;
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private Button loginActionBtn;
	private Button signUpActionBtn;

	private CustomTextView mPrivacyPolicy;

	private CustomTextView mTermsConditions;

	private String mParam1;
	private String mParam2;

	public static BrandActionFragment newInstance() {
		return new BrandActionFragment();
	}

	public BrandActionFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_brand_action, container, false);
		context = getActivity();

		// Must run after inflation because it looks up each control in the inflated view and
		// attaches this fragment as the listener.
		setupViews(view);
		return view;
	}

	private void setupViews(View view) {
		loginActionBtn = view.findViewById(R.id.login_brand_action_btn);
		loginActionBtn.setOnClickListener(this);

		signUpActionBtn = view.findViewById(R.id.signup_brand_action_btn);
		signUpActionBtn.setOnClickListener(this);

		mPrivacyPolicy = view.findViewById(R.id.privacy_policy);
		mPrivacyPolicy.setOnClickListener(this);

		mTermsConditions = view.findViewById(R.id.terms_conditions);
		mTermsConditions.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view id other than the four wired in setupViews matches no case and does nothing.
		switch (v.getId()) {
			case R.id.login_brand_action_btn:
				FragmentNavigator.replaceFragmentByAddingToBS(context, LoginFragment.newInstance()
						, "loginFrag", "loginFrag");
				break;
			case R.id.signup_brand_action_btn:
				FragmentNavigator.replaceFragmentByAddingToBS(context, SignupFragment.newInstance()
						, "signupFrag", "signUpFrag");
				break;

			case R.id.terms_conditions:

				// System.getProperty returns the second argument when the property is unset, so
				// the terms page always has a URL.
				String termsUrL = System.getProperty("customerapp.terms.url", "http://www.cabservice.example/terms-and-condition.html");
				FragmentNavigator.replaceFragmentByAddingToBS(context, SupportWebFragment.newInstance(
						termsUrL, false), "termsFrag", "termsFrag");


				break;
			case R.id.privacy_policy:

				// The privacy page uses the same override-or-default lookup as the terms page,
				// with its own property key.
				String policyUrl = System.getProperty("customerapp.privacy.url", "http://www.cabservice.example/privacy-policy.html");
				FragmentNavigator.replaceFragmentByAddingToBS(context, SupportWebFragment.newInstance(
						policyUrl, false), "privacyFrag", "privacyFrag");

				break;
		}
	}
}
