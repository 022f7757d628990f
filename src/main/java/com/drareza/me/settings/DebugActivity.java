/*
 * Shows a debug screen whose text box is filled once, on creation, with the string form of the
 * shared PushCenter instance, so later push changes appear only when the screen is opened again.
 */
package com.drareza.me.settings;

import android.os.Bundle;
import android.widget.EditText;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.push.PushCenter;

public class DebugActivity extends BaseActivity {
    
    private EditText outputEditText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_setting_debug);
        
        outputEditText = (EditText) findViewById(R.id.debug_output_edit);
        
        String pushMsg = PushCenter.getInstance().toString();
        outputEditText.setText(pushMsg);
    }
    
    @Override
    public String getActivityName() {
        return DebugActivity.class.getSimpleName();
    }
}
