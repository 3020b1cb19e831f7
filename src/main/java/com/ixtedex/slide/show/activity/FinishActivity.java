package com.ixtedex.slide.show.activity;

import android.content.Context;
import android.content.Intent;

import com.ixtedex.slide.show.MasterAppCombatActivity;

// SKELETON
public class FinishActivity extends MasterAppCombatActivity {
    public static Intent getIntent(Context context, String path) {
        return new Intent(context, FinishActivity.class).putExtra("path", path);
    }
}
