/*
 * Binds the login form with two-way text binding: the username and password fields are filled from
 * a LoginDetails user, and each edit is written back to that object through inverse listeners.
 * setUser sets a dirty bit and requests a rebind. executeBindings then copies the user's username
 * and password into the two edit texts, and on a full refresh also installs the text watchers that
 * drive the write-back. No fields of the user are observed, so the fields are refilled from the
 * model only when setUser or invalidateAll runs.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dirty bits: 0x1 marks a new user and 0x2 a full refresh; the text mask 0x3 covers both, while
 * the watchers depend on 0x2 alone.
 */
public class LoginBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six views are located by resource id into positions 3 to 8; positions 0 to 2 come from
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.root_dummy, 3);
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.brand_logo, 4);
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.loginText, 5);
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.login_form_container, 6);
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.forgot_password, 7);
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.login, 8);
    }
    // views
    public final android.widget.ImageView brandLogo;
    public final com.mirelor.android.CustomerApp.common.CButton forgotPassword;
    public final com.mirelor.android.CustomerApp.common.CButton login;
    public final android.widget.LinearLayout loginFormContainer;
    public final com.mirelor.android.CustomerApp.common.CustomTextView loginText;
    private final android.widget.ScrollView mboundView0;
    private final com.mirelor.android.CustomerApp.common.CustomEditText mboundView1;
    private final com.mirelor.android.CustomerApp.common.CustomEditText mboundView2;
    public final android.view.View rootDummy;
    // variables
    private com.mirelor.android.CustomerApp.models.LoginDetails mUser;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener mboundView1androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Called by the text watcher after an edit of the username field; reads the current text
        // and stores it through setUsername.
        @Override
        public void onChange() {
            // Inverse of user.username
            //         is user.setUsername(newValue)
            String newValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            // user != null
            boolean userJavaLangObjectNull = false;
            // user
            com.mirelor.android.CustomerApp.models.LoginDetails user = mUser;


            // With no user set, the typed text is not stored anywhere and the field keeps what was
            // typed.
            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {




                user.setUsername(newValue);
            }
        }
    };
    private android.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Mirror of the username listener for the password field, writing through setPassword.
        @Override
        public void onChange() {
            // Inverse of user.password
            //         is user.setPassword(newValue)
            String newValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // user != null
            boolean userJavaLangObjectNull = false;
            // user
            com.mirelor.android.CustomerApp.models.LoginDetails user = mUser;


            // A null user drops the password edit in the same way.
            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {




                user.setPassword(newValue);
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;

    public LoginBinding(android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observer slots: changes made inside LoginDetails do not by themselves trigger a
        // rebind.
        super(bindingComponent, root, 0);
        // Collects 9 views; only positions 0 to 2 carry binding tags, and those tags are cleared
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.brandLogo = (android.widget.ImageView) bindings[4];
        this.forgotPassword = (com.mirelor.android.CustomerApp.common.CButton) bindings[7];
        this.login = (com.mirelor.android.CustomerApp.common.CButton) bindings[8];
        this.loginFormContainer = (android.widget.LinearLayout) bindings[6];
        this.loginText = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[5];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.mirelor.android.CustomerApp.common.CustomEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.mirelor.android.CustomerApp.common.CustomEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.rootDummy = (android.view.View) bindings[3];
        setRootTag(root);
        // Sets 0x2 so the first pass fills both fields and installs both watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable setters

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 6 is handled, by setUser; any other id returns false.
        if (6 == variableId) {
            setUser((com.mirelor.android.CustomerApp.models.LoginDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@Nullable com.mirelor.android.CustomerApp.models.LoginDetails user) {
        this.mUser = user;
        synchronized(this) {
            // Bit 0x1 refreshes the field text on the next pass but does not reinstall the
            // watchers.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's property 6.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public com.mirelor.android.CustomerApp.models.LoginDetails getUser() {
        return mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every call returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags under the lock keeps a setUser made during this pass
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mirelor.android.CustomerApp.models.LoginDetails user = mUser;
        java.lang.String userPassword = null;
        java.lang.String userUsername = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null user leaves both strings null, and both fields are then set to that null
                // text.
                if (user != null) {
                    // read user.password
                    userPassword = user.getPassword();
                    // read user.username
                    userUsername = user.getUsername();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Copies the model into the fields on each 0x1 or 0x2 pass; the inverse listeners
            // carry edits the other way.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, userUsername);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, userPassword);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Watchers are attached only on a full refresh (0x2); a later setUser keeps them, and
            // because they read mUser when an edit happens, they write to whichever user is
            // current.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
    }
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (LoginBinding)android.databinding.DataBindingUtil.inflate(inflater, com.mirelor.android.CustomerApp.R.layout.fragment_login, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then binds the resulting root.
        return bind(inflater.inflate(com.mirelor.android.CustomerApp.R.layout.fragment_login, null, false), bindingComponent);
    }
    @NonNull
    public static LoginBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not layout/fragment_login_0, including an untagged view.
        if (!"layout/fragment_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoginBinding(bindingComponent, view);
    }
}
