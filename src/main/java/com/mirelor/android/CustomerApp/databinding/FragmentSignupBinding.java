/*
 * Binds the sign-up form layout to a Registration object in both directions. executeBindings
 * copies the user's six string fields into the country code, name, mobile, password and email
 * inputs. Six InverseBindingListener instances copy each edit back into whichever Registration is
 * current in mUser. A long bit mask records pending work: setUser sets 0x1 and invalidateAll sets
 * 0x2, and executeBindings reads and clears the mask under the object lock before touching views.
 * The constructor maps the inflated view tree into the public fields and calls invalidateAll, so
 * the first pass both fills the inputs and attaches the listeners.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.CButton;
import com.mirelor.android.CustomerApp.common.CustomEditText;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.models.Registration;

public class FragmentSignupBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Gives the views found by id the slots 7 to 15 of the array built by mapBindings. Slots 0 to
     * 6 hold the root ScrollView and the six inputs, which are the views whose tags the
     * constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.root_dummy, 7);
        sViewsWithIds.put(R.id.brand_logo, 8);
        sViewsWithIds.put(R.id.login_form_container, 9);
        sViewsWithIds.put(R.id.username_error_text, 10);
        sViewsWithIds.put(R.id.firstname_error_text, 11);
        sViewsWithIds.put(R.id.lastname_error_text, 12);
        sViewsWithIds.put(R.id.mobile_no_error_text, 13);
        sViewsWithIds.put(R.id.password_error_text, 14);
        sViewsWithIds.put(R.id.signup, 15);
    }
    public final ImageView brandLogo;
    public final EditText countryCode;
    public final CustomEditText firstname;
    public final CustomTextView firstnameErrorText;
    public final CustomEditText lastname;
    public final CustomTextView lastnameErrorText;
    public final LinearLayout loginFormContainer;
    private final ScrollView mboundView0;
    public final EditText mobileNo;
    public final CustomTextView mobileNoErrorText;
    public final CustomEditText password;
    public final CustomTextView passwordErrorText;
    public final View rootDummy;
    public final CButton signup;
    public final CustomEditText userEmail;
    public final CustomTextView usernameErrorText;
    /**
     * Current form model. While it is null the listeners drop every edit, and executeBindings
     * writes null text to all six inputs.
     */
    private Registration mUser;
    /**
     * Reads the field's text and stores it in dial_code of whatever user is current at the moment
     * of the edit. After setUser swaps the model, later edits reach the new object without
     * re-attaching the listener, and with no user the edit is ignored. The five listeners below
     * follow the same pattern for their own field.
     */
    private InverseBindingListener countryCodeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userdial_code = TextViewBindingAdapter.getTextString(countryCode);
            Registration user = mUser;
            if (user != null) {
                user.dial_code = userdial_code;
            }
        }
    };
    private InverseBindingListener firstnameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userFirstName = TextViewBindingAdapter.getTextString(firstname);
            Registration user = mUser;
            if (user != null) {
                user.FirstName = userFirstName;
            }
        }
    };
    private InverseBindingListener lastnameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userLastName = TextViewBindingAdapter.getTextString(lastname);
            Registration user = mUser;
            if (user != null) {
                user.LastName = userLastName;
            }
        }
    };
    private InverseBindingListener mobileNoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userMobile = TextViewBindingAdapter.getTextString(mobileNo);
            Registration user = mUser;
            if (user != null) {
                user.Mobile = userMobile;
            }
        }
    };
    private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userPassword = TextViewBindingAdapter.getTextString(password);
            Registration user = mUser;
            if (user != null) {
                user.Password = userPassword;
            }
        }
    };
    private InverseBindingListener userEmailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userEmailString = TextViewBindingAdapter.getTextString(userEmail);
            Registration user = mUser;
            if (user != null) {
                user.Email = userEmailString;
            }
        }
    };
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows the mask to 0x2.
     */
    private long mDirtyFlags = -1;

    public FragmentSignupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 16 is the total slot count: 0 for the root, 1 to 6 for the bound inputs and 7 to 15 for
        // the entries in sViewsWithIds. Each cast below relies on the layout placing that view
        // type in that slot, or it throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.brandLogo = (ImageView) bindings[8];
        this.countryCode = (EditText) bindings[4];
        this.countryCode.setTag(null);
        this.firstname = (CustomEditText) bindings[2];
        this.firstname.setTag(null);
        this.firstnameErrorText = (CustomTextView) bindings[11];
        this.lastname = (CustomEditText) bindings[3];
        this.lastname.setTag(null);
        this.lastnameErrorText = (CustomTextView) bindings[12];
        this.loginFormContainer = (LinearLayout) bindings[9];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mobileNo = (EditText) bindings[5];
        this.mobileNo.setTag(null);
        this.mobileNoErrorText = (CustomTextView) bindings[13];
        this.password = (CustomEditText) bindings[6];
        this.password.setTag(null);
        this.passwordErrorText = (CustomTextView) bindings[14];
        this.rootDummy = (View) bindings[7];
        this.signup = (CButton) bindings[15];
        this.userEmail = (CustomEditText) bindings[1];
        this.userEmail.setTag(null);
        this.usernameErrorText = (CustomTextView) bindings[10];
        // Attaches this binding to the root view before the first rebind is requested.
        setRootTag(root);
        // Schedules the first full pass, which fills the inputs and attaches the text listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x2 marks a full pass, and because the text block tests
            // mask 0x3 it also covers any pending 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 6 is handled; any other id returns false and changes nothing. A value
        // of the wrong type fails the cast with ClassCastException.
        if (6 == variableId) {
            setUser((Registration) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUser(Registration user) {
        this.mUser = user;
        synchronized (this) {
            // Bit 0x1 re-copies the user's fields into the inputs but does not re-attach the
            // listeners, which look up mUser at each edit.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners on this binding for id 6, then schedules a rebind through
        // the superclass.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public Registration getUser() {
        return mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so changes made directly to a Registration reach
        // the views only when setUser or invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so flags set during this pass by another thread
            // cause a new pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userPassword = null;
        java.lang.String userMobile = null;
        java.lang.String userEmailString = null;
        java.lang.String userFirstName = null;
        java.lang.String userLastName = null;
        java.lang.String userdial_code = null;
        Registration user = mUser;
        // Example: after setUser alone dirtyFlags is 0x1, so 0x1 & 0x3 is nonzero and the texts
        // refresh, but the 0x2 block is skipped. After invalidateAll it is 0x2, which runs both
        // blocks.
        if ((dirtyFlags & 0x3L) != 0) {
            if (user != null) {
                // read user.Password
                userPassword = user.Password;
                // read user.dial_code
                userdial_code = user.dial_code;
                // read user.Mobile
                userMobile = user.Mobile;
                // read user.Email
                userEmailString = user.Email;
                // read user.FirstName
                userFirstName = user.FirstName;
                // read user.LastName
                userLastName = user.LastName;
            }
        }
        // Runs even when user is null, so clearing the model writes null to all six inputs.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.countryCode, userdial_code);
            TextViewBindingAdapter.setText(this.firstname, userFirstName);
            TextViewBindingAdapter.setText(this.lastname, userLastName);
            TextViewBindingAdapter.setText(this.mobileNo, userMobile);
            TextViewBindingAdapter.setText(this.password, userPassword);
            TextViewBindingAdapter.setText(this.userEmail, userEmailString);
        }
        // Placed after the text writes, so on the first pass the inputs are filled before any of
        // these listeners is attached.
        if ((dirtyFlags & 0x2L) != 0) {
            // text watchers feed edits back into the bound user
            TextViewBindingAdapter.setTextWatcher(this.countryCode, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, countryCodeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.firstname, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, firstnameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.lastname, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, lastnameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mobileNo, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mobileNoandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.password, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, passwordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.userEmail, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, userEmailandroidTextAttrChanged);
        }
    }

    public static FragmentSignupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSignupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with this layout resource, attaching to root only when
        // attachToRoot is true.
        return (FragmentSignupBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_signup, root, attachToRoot, bindingComponent);
    }

    public static FragmentSignupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSignupBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and routes through bind, so the tag check below applies.
        return bind(inflater.inflate(R.layout.fragment_signup, null, false), bindingComponent);
    }

    public static FragmentSignupBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSignupBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views inflated from another layout. A null tag also fails this check and throws.
        if (!"layout/fragment_signup_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSignupBinding(bindingComponent, view);
    }
}
