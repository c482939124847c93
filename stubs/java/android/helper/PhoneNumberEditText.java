/* Stand-in for the phone-number EditText library (android.helper, not served): a phone-number field that
 * shows the first given country's calling code as its hint and groups the digits the way that country
 * writes numbers. */
package android.helper;

import android.content.Context;
import android.helper.entity.Country;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberEditText extends EditText {
    private final List<Country> mCountries = new ArrayList<>();
    private TextWatcher mFormatter;

    public PhoneNumberEditText(Context context) {
        this(context, null);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void replaceCountries(List<Country> countries) {
        mCountries.clear();
        mCountries.addAll(countries);
        if (mFormatter != null) removeTextChangedListener(mFormatter);
        mFormatter = null;
        if (mCountries.isEmpty()) return;
        Country country = mCountries.get(0);
        setHint("+" + country.Phonecode);
        mFormatter = new PhoneNumberFormattingTextWatcher(country.ISO);
        addTextChangedListener(mFormatter);
    }
}
