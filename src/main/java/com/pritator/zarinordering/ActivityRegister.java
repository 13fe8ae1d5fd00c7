package com.pritator.zarinordering;

import ListItem.Item_city;
import ListItem.Item_ostan;
import ListItem.itemCustomer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import utility.Constant;
import utility.DBHelper;
import utility.MyApplication;
import utility.tools;

/**
 * The customer's information: name, province and city, national, economic and postal codes,
 * address and phones. With the extra isEdit (a customer who has an account) the form opens
 * filled with the customer's data and saving edits that customer; without it (a guest) saving
 * registers a new customer, with a password for its new customer code, and the app then works as
 * that customer. The data is kept in tbl_customer and sent with DBHelper.sendCustomer; once the
 * server has it, the settings' customer (the name FragmentFactor checks) is updated.
 */
public class ActivityRegister extends AppCompatActivity {

    Activity activity;
    DBHelper dbHelper;
    boolean isEdit;

    EditText edit_name, edit_address, edit_tell1, edit_tell2, edit_national_code, edit_economic_code,
            edit_postal_code, edit_password, edit_repeat_password;
    Spinner spinner_ostan, spinner_city;
    Button btn_save;
    private KProgressHUD hud;

    ArrayList<Item_ostan> ostans = new ArrayList<>();
    ArrayList<Item_city> cities = new ArrayList<>();
    /** The customer being edited (from the server when online); a blank one for a registration. */
    itemCustomer customer = new itemCustomer();
    /** The customer's city, selected when the cities of its province arrive. */
    int pendingCityId = 0;
    /** The province whose cities the city spinner shows or is loading. */
    int citiesOstan = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        activity = this;
        dbHelper = new DBHelper(getApplicationContext());
        // Missing extra means a registration.
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isEdit ? R.string.cust_info : R.string.cust_register);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        edit_name = findViewById(R.id.edit_name);
        edit_address = findViewById(R.id.edit_address);
        edit_tell1 = findViewById(R.id.edit_tell1);
        edit_tell2 = findViewById(R.id.edit_tell2);
        edit_national_code = findViewById(R.id.edit_national_code);
        edit_economic_code = findViewById(R.id.edit_economic_code);
        edit_postal_code = findViewById(R.id.edit_postal_code);
        edit_password = findViewById(R.id.edit_password);
        edit_repeat_password = findViewById(R.id.edit_repeat_password);
        spinner_ostan = findViewById(R.id.spinner_ostan);
        spinner_city = findViewById(R.id.spinner_city);
        btn_save = findViewById(R.id.btn_save);

        // An existing customer keeps the password it has; only a registration chooses one.
        findViewById(R.id.layout_password).setVisibility(isEdit ? View.GONE : View.VISIBLE);
        if (Constant.themeColor.getBtn_round() != 0)
            btn_save.setBackground(getResources().getDrawable(Constant.themeColor.getBtn_round()));

        // Both spinners start with only their prompt line; LoadTask and CityTask fill them later.
        setOstanAdapter();
        setCityAdapter();
        spinner_ostan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt and maps to province 0; item i sits at position i + 1.
                int idOstan = position > 0 ? ostans.get(position - 1).getId() : 0;
                // The spinner may report the same province again (a new layout): its cities stay.
                if (idOstan == citiesOstan)
                    return;
                citiesOstan = idOstan;
                // The old cities are cleared at once, so no city of the previous province can be
                // saved with the new one.
                cities = new ArrayList<>();
                setCityAdapter();
                // The prompt line loads no cities.
                if (idOstan > 0)
                    new CityTask().execute(idOstan);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_save.setOnClickListener(v -> save());

        new LoadTask().execute();
    }

    /** Position 0 of both spinners is the "select ..." line; the items follow it. */
    private void setOstanAdapter() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.cust_select_ostan));
        for (Item_ostan o : ostans)
            names.add(o.getname());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_ostan.setAdapter(adapter);
    }

    private void setCityAdapter() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.cust_select_city));
        for (Item_city c : cities)
            names.add(c.getname());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_city.setAdapter(adapter);
    }

    private void fillForm() {
        // Null fields show as empty text.
        edit_name.setText(text(customer.getName()));
        edit_address.setText(text(customer.getAddress()));
        edit_tell1.setText(text(customer.getTell1()));
        edit_tell2.setText(text(customer.getTell2()));
        edit_national_code.setText(text(customer.getNationalCode()));
        edit_economic_code.setText(text(customer.getEconomicCode()));
        edit_postal_code.setText(text(customer.getPostalCode()));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private String field(EditText edit) {
        return tools.convertToEnglishDigits(edit.getText().toString().trim());
    }

    private void save() {
        // Name and address are only trimmed. Phones and codes also go through field for digit
        // conversion.
        String name = edit_name.getText().toString().trim();
        String address = edit_address.getText().toString().trim();
        // tell2 is the mobile number, which is required.
        String mobile = field(edit_tell2);
        int ostanPos = spinner_ostan.getSelectedItemPosition();
        int cityPos = spinner_city.getSelectedItemPosition();
        // Both spinners must be past their prompt line (position 0).
        if (name.equals("") || address.equals("") || mobile.equals("") || ostanPos <= 0 || cityPos <= 0) {
            tools.showMsg(getString(R.string.cust_fill_required_fields), Toast.LENGTH_LONG, true, activity);
            return;
        }
        if (!tools.isValidMobileNumber(mobile, Constant.settings.getIsDecimal())) {
            tools.showMsg(getString(R.string.cust_enter_valid_mobile), Toast.LENGTH_LONG, true, activity);
            return;
        }
        String password;
        if (isEdit) {
            // An edit keeps the settings' password, or an empty string when none is stored, as
            // after an SMS login.
            password = Constant.settings.getPassword() == null ? "" : Constant.settings.getPassword();
        } else {
            password = field(edit_password);
            if (password.equals("")) {
                tools.showMsg(getString(R.string.cust_enter_password), Toast.LENGTH_LONG, true, activity);
                return;
            }
            if (!password.equals(field(edit_repeat_password))) {
                tools.showMsg(getString(R.string.cust_passwords_not_match), Toast.LENGTH_LONG, true, activity);
                return;
            }
        }
        // (Names and addresses cannot hold ', which the bulk inserts of the sync put into SQL.)
        customer.setName(name.replace("'", "`"));
        customer.setAddress(address.replace("'", "`"));
        customer.setPassword(password);
        // Subtracting 1 skips the prompt line. cities matches the city spinner because
        // setCityAdapter always rebuilds it from that list.
        customer.setIdOstan(ostans.get(ostanPos - 1).getId());
        customer.setIdCity(cities.get(cityPos - 1).getId());
        customer.setTell1(field(edit_tell1));
        customer.setTell2(mobile);
        customer.setNationalCode(field(edit_national_code));
        customer.setEconomicCode(field(edit_economic_code));
        customer.setPostalCode(field(edit_postal_code));
        new SaveTask().execute();
    }

    public void showDialog() {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait_dot))
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
    }

    private void dismissDialog() {
        // hud is null until the first showDialog. LoadTask and SaveTask share this one field.
        if (hud != null && hud.isShowing())
            hud.dismiss();
    }

    /** Reads the provinces and, when editing, the customer (both from the server when online). */
    class LoadTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Item_ostan> list;
        itemCustomer item;

        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            list = dbHelper.getOstan();
            // Only an edit reads the customer. For a registration item stays null and the form
            // stays blank.
            if (isEdit)
                item = dbHelper.getCustomers();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            dismissDialog();
            // When the screen is closing, nothing is filled in.
            if (isFinishing())
                return;
            ostans = list;
            setOstanAdapter();
            if (item != null) {
                customer = item;
                fillForm();
                // pendingCityId must be set before the province is selected. The selection starts
                // CityTask, and CityTask picks this city when its answer arrives.
                pendingCityId = customer.getIdCity();
                // When the customer's province is not in the list, the spinner stays on its
                // prompt.
                for (int i = 0; i < ostans.size(); i++)
                    if (ostans.get(i).getId() == customer.getIdOstan())
                        spinner_ostan.setSelection(i + 1);
            }
        }
    }

    /** The cities of one province; selects pendingCityId when it is among them. */
    class CityTask extends AsyncTask<Integer, Void, ArrayList<Item_city>> {
        int idOstan;

        @Override
        protected ArrayList<Item_city> doInBackground(Integer... ids) {
            // Kept so onPostExecute can tell whether this province is still the selected one.
            idOstan = ids[0];
            return dbHelper.getCity(idOstan);
        }

        @Override
        protected void onPostExecute(ArrayList<Item_city> list) {
            if (isFinishing())
                return;
            // An answer for a province that is no longer selected is dropped.
            int pos = spinner_ostan.getSelectedItemPosition();
            if (pos <= 0 || ostans.get(pos - 1).getId() != idOstan)
                return;
            cities = list;
            setCityAdapter();
            // When pendingCityId is not among these cities, the spinner stays on its prompt.
            for (int i = 0; i < cities.size(); i++)
                if (cities.get(i).getId() == pendingCityId)
                    spinner_city.setSelection(i + 1);
        }
    }

    /**
     * Saves the customer locally (edit: updateCustomer, or insertCustomer when no row is kept;
     * registration: insertCustomer), sends it to the server and, once accepted, makes it the
     * settings' customer. Result: the server's customer id, 0 or less when it was not accepted.
     */
    class SaveTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            try {
                // A registration sends customer id 0; an edit sends the settings' customer id.
                long customerId = isEdit ? Constant.settings.getcustomerId() : 0;
                // A kept row without an id takes the settings' customer id.
                if (isEdit && customer.getId() == 0)
                    customer.setId((int) customerId);
                boolean inserted = false;
                // An edit tries to update first and inserts only when no row was updated. A
                // registration always inserts, and the || means updateCustomer is never called for
                // it.
                if (!isEdit || dbHelper.updateCustomer(customer) <= 0) {
                    long rowId = dbHelper.insertCustomer(customer);
                    customer.setId((int) rowId);
                    inserted = true;
                }
                // The server's customer id, or 0 or less when it was refused. The local row stays
                // in either case.
                long serverId = dbHelper.sendCustomer(customer, customerId);
                if (serverId <= 0)
                    return serverId;
                // A row inserted here got a local id; it takes the customer's id on the server.
                if (inserted && customer.getId() != serverId)
                    dbHelper.updateCustomerServerId(customer.getId(), (int) serverId);
                // After a registration the app works as the new customer and keeps its password.
                if (!isEdit) {
                    customerId = serverId;
                    dbHelper.updatePasswordInSettings(customer.getPassword());
                }
                // The settings change only after the server has accepted the customer.
                dbHelper.updateSettingsCustomer(0, customerId, customer.getName());
                return serverId;
            } catch (Exception e) {
                // WebService.sendCustomer throws on an empty answer (server not reached).
                e.printStackTrace();
                // A thrown error is reported the same way as a refused send.
                return -1L;
            }
        }

        @Override
        protected void onPostExecute(Long serverId) {
            dismissDialog();
            if (serverId > 0) {
                if (isEdit)
                    tools.showMsg(getString(R.string.cust_info_saved), Toast.LENGTH_LONG, false, activity);
                else
                    tools.showMsg(getString(R.string.cust_registered_customer_code_fmt, serverId), Toast.LENGTH_LONG, false, activity);
                // RESULT_OK tells the caller that the customer was saved on the server.
                setResult(RESULT_OK);
                finish();
            } else {
                // The form stays open with its data, so saving can be tried again.
                tools.showMsg(getString(R.string.cust_info_not_sent), Toast.LENGTH_LONG, false, activity);
            }
        }
    }

    @Override
    protected void onResume() {
        MyApplication.getInstance().trackScreenView("Register Activity");
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
