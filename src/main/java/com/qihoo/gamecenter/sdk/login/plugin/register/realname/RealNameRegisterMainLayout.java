/*
 * Extends the rapid register form through its hook methods. The parent constructor calls addInputs
 * to place the two extra fields. check runs after the parent's own checks, and only the first
 * error is shown. params adds the real name and upper-cased ID number to the register request.
 */
package com.qihoo.gamecenter.sdk.login.plugin.register.realname;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.register.rapid.RegisterMainLayout;

import java.util.Arrays;
import java.util.List;

/**
 * The real-name register form (260): the rapid register's fields with the real name and the ID
 * card number, which must be 17 digits and the check character of the ISO 7064 MOD 11-2 sum.
 */
public class RealNameRegisterMainLayout extends RegisterMainLayout {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECKS = "10X98765432";

	/**
	 * Set by addInputs while the parent constructor runs, before this class's field initializers;
	 * an initializer here would reset them to null.
	 */
	private EditText realNameInput;
	private EditText idInput;

	public RealNameRegisterMainLayout(Activity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	protected StringId title() {
		return StringId.register_real_name;
	}

	@Override
	protected void addInputs() {
		realNameInput = addInput(StringId.real_name_hint, false);
		idInput = addInput(StringId.id_number_hint, false);
	}

	@Override
	protected String check() {
		String error = super.check();
		if (error == null && TextUtils.isEmpty(realNameInput.getText().toString().trim())) {
			error = text(StringId.real_name_empty);
		}
		// Upper-casing lets a lower-case x pass as the check character, matching what params
		// sends.
		if (error == null && !isIdNumber(idInput.getText().toString().trim().toUpperCase())) {
			error = text(StringId.id_number_invalid);
		}
		return error;
	}

	static boolean isIdNumber(String id) {
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 35 leaves 35 % 11 = 2, so the 18th character must be X.
		return CHECKS.charAt(sum % 11) == id.charAt(17);
	}

	@Override
	protected List<String> params() {
		return Arrays.asList("realname", realNameInput.getText().toString().trim(),
				"idcard", idInput.getText().toString().trim().toUpperCase());
	}
}
