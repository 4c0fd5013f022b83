/*
 * Builds the settings screen: onCreateView inflates the layout, copies stored values into the
 * switches and labels, and wires tap and toggle handlers that write the user's choices back. The
 * reminder's enabled flag and time live in ReminderPrefs. Toggling the reminder or picking a time
 * calls ReminderNotifier to schedule or cancel the daily alarm, and a "SetTime" flag in the
 * default preferences records that a time has been picked at least once. The chosen language lives
 * in a separate "SaveLang" preferences file, read through the static getChosenLanguage and written
 * only from the language dialog. The screen also opens the privacy, more-apps and store pages,
 * runs the ad-consent check and loads a banner ad.
 */
package lang.arabisk.togermany.fragment;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.consent.sdk.ConsentSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lang.arabisk.togermany.Morapps;
import lang.arabisk.togermany.R;
import lang.arabisk.togermany.activity.ActivityPrivacy;
import lang.arabisk.togermany.notification.AlarmReceiver;
import lang.arabisk.togermany.notification.ReminderNotifier;
import lang.arabisk.togermany.notification.ReminderPrefs;

/**
 * View fields are looked up once in onCreateView, and the listeners read them later, so they hold
 * values only after that method has run.
 */
public class SettingsFragment extends Fragment {

    private View rootView;
    /**
     * Display names loaded from R.array.Languages; the dialog shows them, and the tapped entry is
     * stored word for word as the saved language.
     */
    private String[] languages;
    /**
     * Default shared preferences; "NotificationPref" is read from and written to this store.
     */
    private SharedPreferences prefs;

    private LinearLayout setTimeLayout;
    private LinearLayout policyLayout;
    private LinearLayout languagesLayout;
    private LinearLayout rateLayout;
    private LinearLayout moreAppsLayout;

    private TextView selectLangText;
    private TextView versionText;
    private TextView reminderTimeText;
    private SwitchCompat reminderSwitch;
    private SwitchCompat pushSwitch;
    private TextView messageText;
    /**
     * Holds the reminder hour, minute and enabled flag; the time picker, the reminder switch and
     * the set-time row all read from it or write to it.
     */
    private ReminderPrefs reminder;
    /**
     * Copy of the stored reminder hour, taken when the view is built and used only for the first
     * label text.
     */
    private int hour;
    private int minute;
    private AdView adView;
    /**
     * Name of the row last tapped in the open language dialog, or null if no row has been tapped.
     */
    private String selectedLanguage;

    /**
     * Stays null until initConsentForm runs; onCreateView calls that before checkConsent, and
     * before the consent button can be tapped.
     */
    private ConsentSdk consentForm = null;

    /**
     * Builds the consent helper from the privacy-policy URL and publisher id string resources, and
     * keeps it in consentForm.
     */
    private void initConsentForm(Context context) {
        ConsentSdk.Builder builder = new ConsentSdk.Builder(context);
        builder.setTestDeviceId("your device id from logcat");
        builder.setLogTag("CUSTOM_TAG");
        builder.setPrivacyPolicyUrl(getResources().getString(R.string.PrivacyPolicyURL));
        builder.setPublisherId(getResources().getString(R.string.PublisherID));
        consentForm = builder.build();
    }

    /**
     * Preselects the row whose index is paired with the stored name in the chain below; for
     * example, a stored "Italian" checks row 3. Any other value, including the "0" default from
     * getChosenLanguage, passes -1, so no row starts checked. Every branch installs the same tap
     * handler, and that handler only records the tapped name.
     */
    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Cleared so that a name tapped in an earlier dialog cannot be saved by this dialog's OK
        // button.
        selectedLanguage = null;
        if (getChosenLanguage(requireContext()).equals("French")) {
            builder.setSingleChoiceItems(languages, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = languages[which];
                }
            });
        } else if (getChosenLanguage(requireContext()).equals("English")) {
            builder.setSingleChoiceItems(languages, 1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = languages[which];
                }
            });
        } else if (getChosenLanguage(requireContext()).equals("Germane")) {
            builder.setSingleChoiceItems(languages, 2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = languages[which];
                }
            });
        } else if (getChosenLanguage(requireContext()).equals("Italian")) {
            builder.setSingleChoiceItems(languages, 3, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = languages[which];
                }
            });
        } else if (getChosenLanguage(requireContext()).equals("Turkish")) {
            builder.setSingleChoiceItems(languages, 4, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = languages[which];
                }
            });
        } else if (getChosenLanguage(requireContext()).equals("Rusia")) {
            builder.setSingleChoiceItems(languages, 5, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = languages[which];
                }
            });
        } else if (getChosenLanguage(requireContext()).equals("Arabic")) {
            builder.setSingleChoiceItems(languages, 6, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = languages[which];
                }
            });
        } else {
            builder.setSingleChoiceItems(languages, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = languages[which];
                }
            });
        }
        // The name tapped in this dialog is saved and shown only on OK; Cancel, or OK with no row
        // tapped, leaves the stored language unchanged.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectedLanguage != null) {
                    saveLanguage(selectedLanguage);
                    selectLangText.setText(selectedLanguage);
                }
            }
        });
        builder.setNegativeButton("CANCEL", null);
        builder.show();
    }

    /**
     * Opens a 12-hour clock picker that starts at the given time. The false passed as the last
     * argument turns off 24-hour view. Callers reach it only while the reminder is enabled,
     * because the set-time row ignores taps otherwise.
     */
    private void showTimePicker(int hour, int minute) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final View dialogView = getLayoutInflater().inflate(R.layout.timepicker_header, null);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.DialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // The new time goes into ReminderPrefs first, so the alarm below is
                        // scheduled from the stored values.
                        reminder.setHour(selectedHour);
                        reminder.setMinute(selectedMinute);

                        reminderTimeText.setText(formatTime(selectedHour, selectedMinute));
                        ReminderNotifier.scheduleDailyAlarm(getActivity(), AlarmReceiver.class, reminder.getHour(), reminder.getMinute());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Marks that a time has been picked, so later views show the formatted
                        // time instead of the placeholder text.
                        editor.putBoolean("SetTime", true);
                        editor.apply();
                    }
                }, hour, minute, false);

        timePickerDialog.setCustomTitle(dialogView);
        timePickerDialog.show();
    }

    /**
     * Runs only once, when the view is built; the banner does not follow later changes in
     * connectivity.
     */
    private void updateAdVisibility() {
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so that other code can read the choice with any Context. The value comes from the
     * "SaveLang" file, not the default preferences, and is "0" when nothing has been saved.
     */
    public static String getChosenLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SaveLang", Context.MODE_PRIVATE);
        return sharedPreferences.getString("ChoiceLang", "0");
    }

    /**
     * apply writes to disk in the background, but getChosenLanguage sees the new value at once,
     * because it reads the same in-memory preferences.
     */
    private void saveLanguage(String language) {
        SharedPreferences sharedPreferences = requireContext().getSharedPreferences("SaveLang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ChoiceLang", language);
        editor.apply();
    }

    /**
     * On API 24 and later the configuration holds a list of locales, and the first one is used;
     * older versions expose a single locale field.
     */
    public Locale getLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Turns a 24-hour time into 12-hour text with an AM/PM marker in the screen's locale. For
     * example, 19 and 5 make "19:5", which the "HH:mm" pattern parses, and the "hh:mm a" pattern
     * then prints "07:05 PM" in an English locale.
     */
    public String formatTime(int hour, int minute) {
        String time = hour + ":" + minute;
        String formattedTime = "";
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm", getLocale());
            Date date = dateFormatter.parse(time);
            dateFormatter.applyPattern("hh:mm a");
            formattedTime = dateFormatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedTime;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network. A network that is still
     * connecting counts as available. The fragment must be attached, because getActivity is used
     * here.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All view lookups and listener wiring happen here, so every handler below captures fields
        // that have already been set.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        reminder = new ReminderPrefs(requireContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // One editor is created here and reused by the push switch listener, each time followed by
        // apply.
        SharedPreferences.Editor editor = prefs.edit();
        languages = getResources().getStringArray(R.array.Languages);
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        setTimeLayout = rootView.findViewById(R.id.Set_Time);
        policyLayout = rootView.findViewById(R.id.Ly_policy);
        languagesLayout = rootView.findViewById(R.id.Languages);
        rateLayout = rootView.findViewById(R.id.Ly_Rate);
        moreAppsLayout = rootView.findViewById(R.id.Moorsapps);
        selectLangText = rootView.findViewById(R.id.select_lang);
        versionText = rootView.findViewById(R.id.txt_version);

        reminderTimeText = rootView.findViewById(R.id.reminder_time);
        TextView reminderTitle = rootView.findViewById(R.id.reminder_time_label);
        ImageView reminder_icon = rootView.findViewById(R.id.ic_timer);
        reminderSwitch = rootView.findViewById(R.id.timerSwitch);
        pushSwitch = rootView.findViewById(R.id.push_switch);
        hour = reminder.getHour();
        minute = reminder.getMinute();
        // "SetTime" is written only by the time picker, so before the first pick the label shows
        // the placeholder string instead of a time.
        if (sharedPreferences.contains("SetTime")) {
            reminderTimeText.setText(formatTime(hour, minute));
        } else {
            reminderTimeText.setText(requireContext().getResources().getString(R.string.time_noti_content));
        }
        // The saved state is restored before any listener is attached, so this setChecked call
        // does not schedule or cancel an alarm.
        reminderSwitch.setChecked(reminder.isReminderEnabled());
        if (!reminder.isReminderEnabled()) reminderTimeText.setAlpha(0.4f);
        // Turning the reminder on schedules the daily alarm at the stored time, and turning it off
        // cancels it; the time label is dimmed to 0.4 alpha while the reminder is off.
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                reminder.setReminderEnabled(isChecked);
                Context context = requireContext();
                if (isChecked) {
                    ReminderNotifier.scheduleDailyAlarm(context, AlarmReceiver.class, reminder.getHour(), reminder.getMinute());
                    reminderTimeText.setAlpha(1.0f);
                } else {
                    ReminderNotifier.cancelAlarm(context, AlarmReceiver.class);
                    reminderTimeText.setAlpha(0.4f);
                }
            }
        });

        // Restores the stored push setting, or shows the switch off when nothing is stored.
        if (prefs.contains("NotificationPref")) {
            pushSwitch.setChecked(prefs.getBoolean("NotificationPref", false));
        } else {
            pushSwitch.setChecked(false);
        }
        // Push notifications default to on when the preference has never been stored
        if (!prefs.contains("NotificationPref")) {
            // The posted change runs after onCreateView returns, when the listener below is
            // already attached, so the default of true is also written to "NotificationPref".
            pushSwitch.post(new Runnable() {
                @Override
                public void run() {
                    pushSwitch.setChecked(true);
                }
            });
        }
        // Stores the switch position under "NotificationPref", using the editor created at the
        // start of this method.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("NotificationPref", true);
                } else {
                    editor.putBoolean("NotificationPref", false);
                }

                editor.apply();
            }
        });
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                reminder.setReminderEnabled(isChecked);
                Context context = requireContext();
                if (isChecked) {
                    ReminderNotifier.scheduleDailyAlarm(context, AlarmReceiver.class, reminder.getHour(), reminder.getMinute());
                    reminderTimeText.setAlpha(1.0f);
                } else {
                    ReminderNotifier.cancelAlarm(context, AlarmReceiver.class);
                    reminderTimeText.setAlpha(0.4f);
                }
            }
        });

        // Taps do nothing while the reminder is off; otherwise the picker opens at the stored
        // time.
        setTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reminder.isReminderEnabled()) {
                    showTimePicker(reminder.getHour(), reminder.getMinute());
                }
            }
        });

        // Shows the saved language name in the row, or a fixed message when no language has been
        // saved.
        String chosenLanguage = getChosenLanguage(requireContext());
        if (chosenLanguage != "0") {
            selectLangText.setText(chosenLanguage);
        } else {
            selectLangText.setText("No language selected");
        }

        languagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });

        // Opens the privacy screen as a separate activity.
        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityPrivacy.class);
                startActivity(i);

            }
        });

        // Opens the more-apps screen as a separate activity.
        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Morapps.class);
                startActivity(i);
            }
        });
        // Appends a fixed version number to the localized version label.
        versionText.setText(getResources().getString(R.string.version) + " 2.0.8");

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app first through the market scheme; if no app handles that
                // scheme, the same details page opens by web URL.
                try {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + requireContext().getPackageName()));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + requireContext().getPackageName()));
                    startActivity(rateIntent);
                }

            }
        });

        // The consent helper must exist before checkConsent below and before the consent button
        // can use it.
        initConsentForm(getActivity());
        // The result is ignored; the call is made only to run the consent check.
        consentForm.checkConsent(new ConsentSdk.ConsentCallback() {
            @Override
            public void onResult(boolean requestResult) { }
        });

        messageText = rootView.findViewById(R.id.message);
        // The consent button is wired only for users inside the EEA; for everyone else it is
        // hidden and an explanation is shown.
        if(ConsentSdk.isUserLocationWithinEea(getActivity())) {
            // The first status text comes from the stored consent choice, before the user opens
            // the form.
            String is_perso = ConsentSdk.isConsentPersonalized(getActivity()) ? "Personalize" : "Non-Personalize";
            rootView.findViewById(R.id.consent_setting_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    consentForm.requestConsent(new ConsentSdk.ConsentStatusCallback() {
                        @Override
                        public void onResult(boolean changeSuccessfull, int consentStatus) {
                            String message;
                            // Maps the returned status code to label text: 0 is non-personalized,
                            // 1 is personalized and -1 is an error. Any other code clears the
                            // label.
                            switch (consentStatus) {
                                case 0:
                                    message = "Non-Personalize";
                                    break;
                                case 1:
                                    message = "Personalized";
                                    break;
                                case -1:
                                    message = "Error accrued";
                                    break;
                                default:
                                    message = "";
                            }
                            messageText.setText(message);
                        }
                    });
                }
            });
            messageText.setText(is_perso);
        } else {
            messageText.setText(getString(R.string.user_not_within_eea_msg));
            rootView.findViewById(R.id.consent_setting_btn).setVisibility(View.GONE);
        }

        // The ad request is sent whether or not a network is available, and updateAdVisibility
        // only decides whether the banner is shown.
        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        updateAdVisibility();

        return rootView;
    }

}
