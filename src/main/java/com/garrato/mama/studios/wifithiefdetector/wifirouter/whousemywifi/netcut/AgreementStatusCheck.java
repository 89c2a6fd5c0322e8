package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

public class AgreementStatusCheck extends Activity {
    SharedPreferences PrefsShared;
    SharedPreferences.Editor PrefEditor;

    @Override
 protected void onCreate(@Nullable Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  setContentView(R.layout.start_onecheck);

  PrefsShared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
  PrefEditor = PrefsShared.edit();


  // The "consentgood" flag is set by PointOfAgreement.acceptAgreement and by MainMenu's consent paths. finish() on both branches
  // drops this screen from the back stack, so back never returns here.
  if(PrefsShared.getBoolean("consentgood",false)){

   Intent i = new Intent(this, MainMenu.class);
   startActivity(i);
   finish();
  }else{

   Intent x = new Intent(this, PointOfAgreement.class);
   startActivity(x);
   finish();

  }



 }
}
