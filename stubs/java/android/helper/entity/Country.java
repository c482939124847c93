/* Stand-in for the phone-number EditText library (android.helper, not served): one country's codes. */
package android.helper.entity;

public class Country {
    public int index;
    public String ISO;
    public String ISO3;
    public String Phonecode;
    public String Name;
    public String Numcode;
}
