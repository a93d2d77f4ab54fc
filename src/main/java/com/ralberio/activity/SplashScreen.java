/*
 * Launch screen that shows one of two images and sets up the shared cache. It restores login from
 * a cached key and checks it on a background thread, then starts the crash handler. After three
 * seconds it opens MainTabActivity and finishes.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.ralberio.R;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.exceptions.CrashHandler;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ACache;

public class SplashScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.splashscheen);
 
        ImageView ad = (ImageView) findViewById(R.id.splash_img);
      
        // randomInt is 1 to 10; odd values give res 1 and switch to the second image, so about
        // half of launches do. Even values keep the layout's image.
        int randomInt = (int) (Math.random()*10+1);
        int res =randomInt%2;
        
        if(res ==1)
        ad.setImageDrawable(getResources().getDrawable(R.drawable.splash2));
        
        // init cache
		ACache mCache = ACache.get(this);
		// The backend's shared static cache is set here, before any data call reads it.
		BaseDataBackend.mCache = mCache;
		
		// init user infomation
		String userkey = mCache.getAsString("ralberio_userkey");

        // A null or empty key means no saved login, so user data is cleared at once.
        if(userkey!=null && !"".equals(userkey)){
        	UserProfile.setUserCode(userkey);
        	// Marked logged in before the server confirms it; the thread below logs out if
        	// getMyInfo returns false, which may happen after the main screen has opened.
        	UserProfile.setLogged(true);
        	
        	new Thread(new Runnable() {
				
				@Override
				public void run() {
					// get current user 
		        	boolean res = UserProfile.getMyInfo();
		        	if(!res){
		        		// clear user data
		            	 UserProfile.logout();
		        	}
				}
			}).start();
        	
        	
        }else{
        	// clear user data
       	 UserProfile.logout();
        }
        
        // init exception hander
        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(getApplicationContext());
        catchHandler.sendCrashMsgToServer();
        
        // The Handler is made on the main thread, so the runnable runs there after 3000 ms. finish
        // keeps the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {               
                Intent mainIntent = new Intent(SplashScreen.this,MainTabActivity.class);
                SplashScreen.this.startActivity(mainIntent);
		        SplashScreen.this.finish();
            }
        }, 3000);
    }
}
