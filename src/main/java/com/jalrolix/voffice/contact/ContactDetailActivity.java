/*
 * Shows one contact, passed in the intent as a serialized ContactObj under "contactItem", and
 * turns its buttons into email, SMS and call actions. onCreate finds the views, fills them and
 * then attaches listeners. When the contact has a non-empty children list, most text fields are
 * built through Trestle with that list and Color.YELLOW; otherwise plain strings are shown. The
 * email, message and phone buttons start hidden and appear only for a non-blank email or phone.
 * The avatar opens PopupImageContact, which also receives a picked contact's id through
 * onActivityResult.
 */
package com.jalrolix.voffice.contact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.etiennelawlor.trestle.library.Trestle;
import com.etiennelawlor.trestle.library.c;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.popup.PopupImageContact;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.voffice.utils.Utils;

public class ContactDetailActivity extends Activity implements View.OnClickListener, ImageLoadingListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it holds the most recently created instance, or
	 * null once that instance is destroyed.
	 */
	private static ContactDetailActivity instance;
	private ImageView emailButton,messageButton,phoneButton, backButton;
	private CircleImageView avatarView;
	private TextView nameView,departmentView ,codeView,sexView,birthdayView,positionView;
	private TextView emailView,phoneView;
	/**
	 * Hold the last text built for each highlighted field in the children branch.
	 */
	CharSequence nameText,emailText,phoneText,codeText,positionText,departmentText;
	
	private ContactObj contact;


    
	public static ContactDetailActivity getInstance() {
		return instance;
	}

	private void initViews() {
    	
    	backButton = (ImageView) findViewById(R.id.imv_back);
		avatarView = (CircleImageView) findViewById(R.id.cimv_avatar);
		
		nameView = (TextView) findViewById(R.id.tv_contact_name);
		emailView = (TextView) findViewById(R.id.tv_contact_email);
		phoneView = (TextView) findViewById(R.id.tv_contact_phonenumber);
		departmentView = (TextView) findViewById(R.id.tv_department);
		codeView = (TextView) findViewById(R.id.tv_contact_code);
		sexView = (TextView) findViewById(R.id.tv_contact_sex);
		birthdayView = (TextView) findViewById(R.id.tv_contact_dateofbirth);
		positionView = (TextView) findViewById(R.id.tv_contact_position);
		
		emailButton = (ImageView) findViewById(R.id.cimv_email);
		messageButton = (ImageView) findViewById(R.id.cimv_message);
		phoneButton = (ImageView) findViewById(R.id.cimv_phone);
		
		// These stay hidden until bindContact finds a non-blank email or phone, so they stay
		// hidden when no contact was passed.
		emailButton.setVisibility(View.GONE);
		messageButton.setVisibility(View.GONE);
		phoneButton.setVisibility(View.GONE);

    }
    
    
    private void bindContact(){

			// With a null contact, every field keeps its layout text and only the button
			// animations are set.
			if(null != contact) {
				// In this branch a field is built through Trestle only when its value is
				// non-blank; a blank or null value clears the view.
				if(contact.getChildren()!=null&&contact.getChildren().size()>0){//SEARCH
	
					if(contact.getDisplayName()!=null && contact.getDisplayName().trim().length()>0) {
						nameText = Trestle.a(new c(contact.getDisplayName())
						.a(new com.etiennelawlor.trestle.library.a_2(contact.getChildren(),1))
						.b(Color.YELLOW)
						.a());
						nameView.setText(nameText);
					}else nameView.setText("");
					
					if(contact.getEmail()!=null && contact.getEmail().trim().length()>0) {
						emailText= Trestle.a(new c(contact.getEmail())
						.a(new com.etiennelawlor.trestle.library.a_2(contact.getChildren(),1)) 
						.b(Color.YELLOW)
						.a());
						// The email button follows the email field, while the message and phone
						// buttons both follow the mobile phone field.
						emailButton.setVisibility(View.VISIBLE);
						emailView.setText(emailText);
						
					}else {emailView.setText("");emailButton.setVisibility(View.GONE);}
					
					if(contact.getMobilePhone()!=null && contact.getMobilePhone().trim().length()>0) {
						phoneText = Trestle.a(new c(contact.getMobilePhone())
						.a(new com.etiennelawlor.trestle.library.a_2(contact.getChildren(),1)) 
						.b(Color.YELLOW)
						.a());
						phoneView.setText(phoneText);
						messageButton.setVisibility(View.VISIBLE);
						phoneButton.setVisibility(View.VISIBLE);
					}else {phoneView.setText("");messageButton.setVisibility(View.GONE);phoneButton.setVisibility(View.GONE);}
					
					if(contact.getGroupName()!=null && contact.getGroupName().trim().length()>0) {
						departmentText=Trestle.a(new c(contact.getGroupName())
						.a(new com.etiennelawlor.trestle.library.a_2(contact.getChildren(),1)) 
						.b(Color.YELLOW)
						.a());
						departmentView.setText(departmentText);
					}else departmentView.setText("");
					
					if(contact.getLoginName()!=null && contact.getLoginName().trim().length()>0) {
						codeText=Trestle.a(new c(contact.getLoginName())
						.a(new com.etiennelawlor.trestle.library.a_2(contact.getChildren(),1)) 
						.b(Color.YELLOW)
						.a());
						codeView.setText(codeText);
					}else codeView.setText("");
					// sexView shows getDepartment as plain text in both branches, and the same
					// value picks the default avatar below.
					if(contact.getDepartment()!=null && contact.getDepartment().trim().length()>0)	sexView.setText(contact.getDepartment());
					else sexView.setText("");
					// Only the last four characters are shown, and only when the trimmed value is
					// longer than four. For example, "12/05/1990" shows "1990", while "1990" alone
					// shows nothing.
					if(contact.getBirthDay()!=null && contact.getBirthDay().trim().length()>4) {
						String year = contact.getBirthDay().trim().substring(contact.getBirthDay().trim().length()-4);
						birthdayView.setText(year);
					}else birthdayView.setText("");
					if(contact.getPosition()!=null && contact.getPosition().trim().length()>0){
						positionText = Trestle.a(new c(contact.getPosition())
						.a(new com.etiennelawlor.trestle.library.a_2(contact.getChildren(),1)) 
						.b(Color.YELLOW)
						.a());
						positionView.setText(positionText);
					}else positionView.setText("");
					
				}else{
					
					if(contact.getDisplayName()!=null && contact.getDisplayName().trim().length()>0) nameView.setText(contact.getDisplayName());else nameView.setText("");
					
					if(contact.getEmail()!=null && contact.getEmail().trim().length()>0) {
						emailButton.setVisibility(View.VISIBLE);
						emailView.setText(contact.getEmail());
					}else {emailView.setText("");emailButton.setVisibility(View.GONE);}
					
					if(contact.getMobilePhone()!=null && contact.getMobilePhone().trim().length()>0) {
						phoneView.setText(contact.getMobilePhone());
						messageButton.setVisibility(View.VISIBLE);
						phoneButton.setVisibility(View.VISIBLE);
					}else {phoneView.setText("");messageButton.setVisibility(View.GONE);phoneButton.setVisibility(View.GONE);}
					
					if(contact.getGroupName()!=null && contact.getGroupName().trim().length()>0)departmentView.setText(contact.getGroupName());else departmentView.setText("");
					
					if(contact.getLoginName()!=null && contact.getLoginName().trim().length()>0)codeView.setText(contact.getLoginName());else codeView.setText("");
					
					if(contact.getDepartment()!=null && contact.getDepartment().trim().length()>0)sexView.setText(contact.getDepartment());else sexView.setText("");
					
					if(contact.getBirthDay()!=null && contact.getBirthDay().trim().length()>4) {
						String year = contact.getBirthDay().substring(contact.getBirthDay().length()-4, contact.getBirthDay().length());
						birthdayView.setText(year);
					}else birthdayView.setText("");
					
					if(contact.getPosition()!=null && contact.getPosition().trim().length()>0) positionView.setText(contact.getPosition());else positionView.setText("");				
				}
				
				// default avatar depends on the contact's gender
				int defaultAvatar;
				// Any value other than the male string, null included, selects the female
				// drawable.
				if(contact.getDepartment()!=null && contact.getDepartment().equals(getResources().getString(R.string.male))) defaultAvatar = R.drawable.male;
				else defaultAvatar = R.drawable.female;
				// The default avatar is shown while loading and when getSubtitle gives an empty
				// URI; loaded images are cached in memory and on disk.
				DisplayImageOptions avatarOptions = new Builder().showImageOnLoading(defaultAvatar).showImageForEmptyUri(defaultAvatar).cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true).resetViewBeforeLoading(true) .build();
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The loader is initialised here because Universal Image Loader requires a
				// configuration before displayImage.
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
				imageLoader.displayImage(contact.getSubtitle(), avatarView, avatarOptions,this);			
			}
			
			// One animation object is shared by all three buttons.
			Animation animation = AnimationUtils
					.loadAnimation(getApplicationContext(), R.anim.slide_in_from_bottom);
			emailButton.setAnimation(animation);
			messageButton.setAnimation(animation);
			phoneButton.setAnimation(animation);
    }
    private void setListeners() { 
		backButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		
		// Each long click shows a label above its button through Utils.showToastAbove and returns
		// false, so the long click is not reported as consumed.
		emailButton.setOnLongClickListener(new View.OnLongClickListener() {					
			@Override
			public boolean onLongClick(View v) {
				Utils.showToastAbove(ContactDetailActivity.this, getResources().getString(R.string.sendmail), v);
				return false;
			}
		});
		messageButton.setOnLongClickListener(new View.OnLongClickListener() {					
			@Override
			public boolean onLongClick(View v) {
				Utils.showToastAbove(ContactDetailActivity.this, getResources().getString(R.string.sendmessage), v);
				return false;
			}
		});
		phoneButton.setOnLongClickListener(new View.OnLongClickListener() {					
			@Override
			public boolean onLongClick(View v) {
				Utils.showToastAbove(ContactDetailActivity.this, getResources().getString(R.string.call), v);
				return false;
			}
		});
    	
    }
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1001 with RESULT_OK, the first row of the returned contact URI supplies its
        // _ID, which is handed to PopupImageContact.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c =  managedQuery(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    String id =c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    PopupImageContact.setContactId(id);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super, which finishes the activity, to set the exit animation.
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cimv_avatar:
			PopupImageContact.show(this, contact);
			break;
		case R.id.cimv_email:
			// The action log below is written even when the email is empty, whereas the SMS branch
			// logs only for a non-empty number.
			if(!contact.getEmail().equals("")) {
				Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.getEmail()});
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
	
				try {
				   startActivity(Intent.createChooser(intent, getString(R.string.choose_an_email)));
				} catch (ActivityNotFoundException e) {
				   Toast.makeText(this, getString(R.string.no_email_client), Toast.LENGTH_LONG).show();
				}
			}
			Utils.writeActionLog(ContactDetailActivity.this,Utils.lastText,getResources().getString(
    				R.string.action_click_button_email), 
					contact.getEmployeeId()+"", "", "", Utils.nowFormatted());
			break;
		case R.id.cimv_message:
			if(!contact.getMobilePhone().equals("")) {
				// With fewer than two numbers, an SMS view opens directly for the first one; two
				// or more go to Utils.showPhoneChooser with 1 as its last argument.
				String[] phoneList = Utils.splitPhoneNumbers(contact.getMobilePhone());
				if(phoneList.length<2){
					try{
						Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", Utils.formatPhoneNumber(phoneList[0]), null));
		                startActivity(smsIntent); 
					}catch(ActivityNotFoundException e) {
			            Toast.makeText(this, getString(R.string.alert_isNotSendSMS), Toast.LENGTH_LONG).show();
			        }
				}else {
					String[] phones = Utils.splitPhoneNumbers(contact.getMobilePhone());
					Utils.showPhoneChooser(
							ContactDetailActivity.this,
							Utils.splitPhoneNumbers(contact.getMobilePhone()),
							1);
				}
			 	Utils.writeActionLog(ContactDetailActivity.this,
	    				Utils.lastText,
	    				getResources().getString(R.string.action_click_button_sms), 
	    				contact.getEmployeeId()+"", "", "", Utils.nowFormatted());
			}

			break;
		case R.id.cimv_phone:
			// The whole phone field goes to Utils.callPhone without being split.
			if(!contact.getMobilePhone().equals("")){
				Utils.callPhone(ContactDetailActivity.this, contact.getMobilePhone());
			}			
			break;
		case R.id.imv_back:
			onBackPressed();
			break;
		default:
			break;

		}
	}

    @Override
    protected void onDestroy() {
        // The field is cleared only if no newer instance has replaced it.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When this runs the activity is not recreated, so the language and the popup layout are
        // refreshed here instead of in onCreate.
        Utils.applyLanguage(this);
        PopupImageContact.updateLayout(this);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Utils.applyLanguage(this);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);	
		setContentView(R.layout.contact_detail);
		// A missing extra leaves contact null, and bindContact then fills no fields.
		contact = (ContactObj) getIntent().getSerializableExtra("contactItem");
		
		// Order matters: bindContact and setListeners use the view fields that initViews assigns.
		initViews();
		bindContact();
		setListeners();	
		
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
	
	
	
}
