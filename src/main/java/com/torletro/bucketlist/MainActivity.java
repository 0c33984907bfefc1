/*
 * Shows the bucket-list goals as one of three lists (in progress, completed, given up) and lets
 * the user open, add, delete, complete, give up, return and sort goals. The three lists are static
 * fields of Common, and Common._STATE picks which one the adapter, the long-click dialog, the sort
 * menu and the empty message act on. Each list is backed by its own SharedPreferences file, where
 * a goal is JSON under its key and completed or given-up goals also keep a timestamp under key +
 * "Time". Every move between lists updates both the in-memory lists and both preference files,
 * then refreshes the empty message and the adapter. Two background threads post to the main-thread
 * handler: one advances goal progress at midnight and rebuilds the notices, and one cycles those
 * notices through the top banner while the activity is resumed.
 */
package com.torletro.bucketlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.torletro.bucketlist.activities.AddBucketListActivity1;
import com.torletro.bucketlist.activities.DetailBucketListActivity;
import com.torletro.bucketlist.listview.BucketListBaseAdapter;
import com.torletro.bucketlist.listview.BucketListItem;
import com.torletro.bucketlist.util.Utils;
import com.torletro.bucketlist.util.UtilsUriDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps one editor per preference file and reuses it for the whole activity, so each change is
 * written by calling apply() on the editor that matches the file.
 */
public class MainActivity extends AppCompatActivity {
	private Context mContext;
	private static final String TEST_DEVICE_ID = "TEST_DEVICE_ID_PLACEHOLDER";
	//Test 광고 코드
	private ArrayList<BucketListItem> m_itemList = null; 
	
	/**
	 * Written by the midnight thread on each poll.
	 */
	private Calendar m_cal;
	private SharedPreferences m_progressPref;
	private SharedPreferences.Editor m_progressEditor;
	private SharedPreferences m_successPref;
	private SharedPreferences.Editor m_successEditor;
	private SharedPreferences m_failPref;
	private SharedPreferences.Editor m_failEditor;
	private LinearLayout m_container;
	private ListView m_listView;
	private TextView m_sentence;
	private ImageButton m_insertGoal;
	private TextView m_notice;
	/**
	 * Created in init_function during onCreate, so it posts to the main looper and worker threads
	 * use it to touch views.
	 */
	private Handler m_handler;
	private BucketListBaseAdapter m_adapter = null;
	private Menu m_menu = null;
	/**
	 * Sort codes as sort_function reads them: progress starts by D-day (1), completed by success
	 * date (4) and given up by fail date (5).
	 */
	private int m_progressSort = 1;
	private int m_successSort = 4;
	private int m_failSort = 5;
	private Thread m_noticeThread;
	private boolean m_useNotice	= true;
	/**
	 * Set on the main thread when a posted notice index is no longer in the list, and read and
	 * cleared by the notice thread.
	 */
	private boolean m_exceptionFlag = false;
	
	private AdView mAdView;
	private Thread mFinishThread;
	/**
	 * True only during the 2300 ms after the first back press.
	 */
	private boolean mFinishFlag = false;
	private boolean mTEST_FLAG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Installs a VM policy built with no detections, so no VM-level StrictMode checks stay
		// active.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		
		mContext = MainActivity.this;

		//데이터 저장을 위해 사용하는 SharedPreferences, edit 초기화
		init_function();
		//date call back start
		updatePeriod_function();
		// Cleared right after the midnight thread starts, so a later onCreate in the same process
		// starts no second thread unless the flag is set true again.
		Common._UPDATE_MEMORY = false;
		
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getApplicationContext(), DetailBucketListActivity.class);
				// Passes the row position, not a stored key, under the extra name "id". It indexes
				// the list of the current state.
				i.putExtra("id", position);
				startActivity(i);
				overridePendingTransition(0, 0);
			}
		});
		
		m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The dialog items are indexed as they are built: 0 is delete, 1 is complete
				// (progress) or return (other states), and 2 is give up, which only the progress
				// list offers.
				String[] _items = null;
				if(Common._STATE.equals("progress")) {
					m_itemList = Common._PROGRESS_LIST;
					_items = new String[] {
						mContext.getResources().getString(R.string.str_delete),
						mContext.getResources().getString(R.string.str_sort_complete),
						mContext.getResources().getString(R.string.str_sort_giveup)
					};
				} else if(Common._STATE.equals("success")) {
					m_itemList = Common._SUCCESS_LIST;
					_items = new String[] {
							mContext.getResources().getString(R.string.str_delete),
							mContext.getResources().getString(R.string.str_return)
					};

				} else if(Common._STATE.equals("fail")) {
					m_itemList = Common._FAIL_LIST;
					_items = new String[] {
							mContext.getResources().getString(R.string.str_delete),
							mContext.getResources().getString(R.string.str_return)
					};
				}

				

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

				builder.setTitle(m_itemList.get(position).getGoalTitle_function())
						.setItems(_items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(which == 0) {
									// 삭제
									AlertDialog.Builder alert_confirm = new AlertDialog.Builder(MainActivity.this);
									alert_confirm.setTitle(m_itemList.get(position).getGoalTitle_function());
									alert_confirm.setMessage(getResources().getString(R.string.str_delete_question));
									// The "yes" text sits on the negative button, and that button
									// carries the delete. The positive button, labelled "no", only
									// closes the dialog.
									alert_confirm.setNegativeButton(getResources().getString(R.string.str_yes),
										new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(Common._STATE.equals("progress")) {
												// The key is read before remove(position), because
												// removing shifts every later index down by one.
												String _key = Common._PROGRESS_LIST.get(position).getKey_function();
												Common._PROGRESS_LIST.remove(position);
												m_progressEditor.remove(_key);
												m_progressEditor.apply();

												// Only a progress deletion recomputes the notices,
												// since only progress goals feed the notice texts.
												Utils.reponseNotice_function(mContext);
											} else if(Common._STATE.equals("success")) {
												String _key = Common._SUCCESS_LIST.get(position).getKey_function();
												Common._SUCCESS_LIST.remove(position);
												m_successEditor.remove(_key);
												m_successEditor.apply();
											} else if(Common._STATE.equals("fail")) {
												String _key = Common._FAIL_LIST.get(position).getKey_function();
												Common._FAIL_LIST.remove(position);
												m_failEditor.remove(_key);
												m_failEditor.apply();
											}
											// Runs before the adapter refresh, so the empty
											// message appears in the same pass as the shortened
											// list.
											checkEmpty_function();
											listNotifyDataSetChanged_function();

											Toast.makeText(MainActivity.this,
													getResources().getString(R.string.str_delete_complete), Toast.LENGTH_SHORT).show();
										}
									});
									alert_confirm.setPositiveButton(getResources().getString(R.string.str_no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										});
									alert_confirm.show();
								} else if(which == 1) {

									if(Common._STATE.equals("progress")) {
										// The pattern is zero-padded and fixed width, with the
										// year first, so the success and fail sorts (options 4 and
										// 5) can compare these strings and get chronological
										// order.
										SimpleDateFormat sdf;
										if(Locale.getDefault().getLanguage().equals("ko")){
											sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA);
										} else{
											sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH);
										}
										Date date = new Date();
										String _insertTime = sdf.format(date);

										// Order matters: the date is set and the same item object
										// is added to the success list, the stored JSON is copied
										// across, and only then is the item removed from the
										// progress list, while position still points at it.
										Common._PROGRESS_LIST.get(position).setSuccessDate_function(_insertTime);
										Common._SUCCESS_LIST.add(Common._PROGRESS_LIST.get(position));
										String _key = Common._PROGRESS_LIST.get(position).getKey_function();
										// The copied JSON is the stored progress text, which does
										// not hold the new date. The date is saved separately
										// under key + "Time", which loadList_function reads back.
										m_successEditor.putString(_key, m_progressPref.getString(_key, ""));
										m_successEditor.putString(_key + "Time", _insertTime);
										m_successEditor.apply();
										m_progressEditor.remove(_key);
										m_progressEditor.apply();
										Common._PROGRESS_LIST.remove(position);
									} else if(Common._STATE.equals("success")) {
										// A returned goal loses its completion date and moves to
										// the end of the progress list. Its JSON is copied back
										// from the success file under the same key.
										Common._SUCCESS_LIST.get(position).setSuccessDate_function("");
										Common._PROGRESS_LIST.add(Common._SUCCESS_LIST.get(position));
										String _key = Common._SUCCESS_LIST.get(position).getKey_function();
										m_progressEditor.putString(_key, m_successPref.getString(_key, ""));
										m_progressEditor.apply();
										m_successEditor.remove(_key);
										m_successEditor.apply();
										Common._SUCCESS_LIST.remove(position);
									} else if(Common._STATE.equals("fail")) {
										Common._FAIL_LIST.get(position).setFailDate_function("");
										Common._PROGRESS_LIST.add(Common._FAIL_LIST.get(position));
										String _key = Common._FAIL_LIST.get(position).getKey_function();
										m_progressEditor.putString(_key, m_failPref.getString(_key, ""));
										m_progressEditor.apply();
										m_failEditor.remove(_key);
										m_failEditor.apply();
										Common._FAIL_LIST.remove(position);
									}

									Utils.reponseNotice_function(mContext);
									checkEmpty_function();
									listNotifyDataSetChanged_function();
								} else if(which == 2) {
									Locale systemLocale = mContext.getResources().getConfiguration().locale;
									Log.d("TorleTro", "systemLocale : " + systemLocale);

									SimpleDateFormat sdf;
									if(Locale.getDefault().getLanguage().equals("ko")){
										sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA);
									} else{
										sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH);
									}
									Date date = new Date();
									String _insertTime = sdf.format(date);

									Log.d("TorleTro", "_insertTime : " + _insertTime);
									Common._PROGRESS_LIST.get(position).setFailDate_function(_insertTime);
									Common._FAIL_LIST.add(Common._PROGRESS_LIST.get(position));
									String _key = Common._PROGRESS_LIST.get(position).getKey_function();
									m_failEditor.putString(_key, m_progressPref.getString(_key, ""));
									m_failEditor.putString(_key + "Time", _insertTime);
									m_failEditor.apply();
									m_progressEditor.remove(_key);
									m_progressEditor.apply();
									Common._PROGRESS_LIST.remove(position);

									Utils.reponseNotice_function(mContext);
									checkEmpty_function();
									listNotifyDataSetChanged_function();
								}

								// Clears any choice left on the list after the dialog action.
								m_listView.clearChoices();
							}
						});
					AlertDialog alert = builder.create();
					alert.show();
				// Returning true consumes the long press, so onItemClick does not fire for the
				// same touch.
				return true;
			}
		});
		
		ImageButton insertGoal = findViewById(R.id.insert_goal);
		insertGoal.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), AddBucketListActivity1.class);
				startActivity(i);
				overridePendingTransition(0, 0);
			}
		});

		callAds_fucntion();

	}

	private void init_function() {
		m_progressPref = getSharedPreferences("progressList", MODE_PRIVATE);
		m_progressEditor = m_progressPref.edit();
		m_successPref = getSharedPreferences("successList", MODE_PRIVATE);
		m_successEditor = m_successPref.edit();
		m_failPref = getSharedPreferences("failList", MODE_PRIVATE);
		m_failEditor = m_failPref.edit();
		
		m_sentence = findViewById(R.id.sentence);
		m_listView = findViewById(R.id.listview);
		m_notice = findViewById(R.id.notice);
		m_insertGoal = findViewById(R.id.insert_goal);
		// The notice switch is stored in the progress preference file and defaults to on.
		m_useNotice = m_progressPref.getBoolean("notice", true);
		m_handler = new Handler();
		// 저장된 목록 불러오기: once per process, before the lists are first checked and sorted.
		if(Common._MEMORY == true) {
			loadList_function(m_progressPref, Common._PROGRESS_LIST, "progress");
			loadList_function(m_successPref, Common._SUCCESS_LIST, "success");
			loadList_function(m_failPref, Common._FAIL_LIST, "fail");
			Utils.reponseNotice_function(mContext);
			Common._MEMORY = false;
		}
		// Needs m_sentence and m_notice, so it comes after the findViewById calls above.
		checkEmpty_function();
		
        // 어답터 세팅
		m_adapter = new BucketListBaseAdapter(this);
		m_listView.setAdapter(m_adapter);
		
		// 정렬 초기화
		if(m_progressPref.contains("sort")) {
			m_progressSort = m_progressPref.getInt("sort", 0);
		}
		sort_function(m_progressSort);
	}
	
	private void loadList_function(SharedPreferences pref, ArrayList<BucketListItem> list, String state) {
		// Registers UtilsUriDeserializer for android.net.Uri, so fields of that type in the stored
		// JSON are rebuilt by it.
		Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UtilsUriDeserializer()).create();
		Calendar cal = Calendar.getInstance();
		// getAll does not define a key order, so the order of a loaded list comes from a later
		// sort_function call.
		for(String _key : pref.getAll().keySet()) {
			// Only the goals themselves: "size", "sort", "notice" and the key + "Time" dates are skipped.
			if(!_key.startsWith(Common._PRE_ITEM) || _key.endsWith(Common._PRE_TIME)) {
				continue;
			}
			BucketListItem _data = gson.fromJson(pref.getString(_key, ""), BucketListItem.class);
			String[] tempStr = _data.getPeriod_function().split("[.]");
			// Period parts are year.month.day. The month is lowered by one for the zero-based
			// Calendar months, so a stored month of 12 is passed as 11 (December).
			_data.setDday_function(Utils.calculationDDay_function(Integer.parseInt(tempStr[0]), Integer.parseInt(tempStr[1]) - 1, Integer.parseInt(tempStr[2])));
			// Today's month comes straight from Calendar and is already zero-based, so it is not
			// adjusted here.
			_data.setPercent_function(Utils.calculationMax_function(_data.getInsertDate_function(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
			if(state.equals("success")) {
				// A completed or given-up goal takes its date from the separate key + "Time"
				// entry, not from its JSON.
				_data.setSuccessDate_function(pref.getString(_key + Common._PRE_TIME, ""));
			} else if(state.equals("fail")) {
				_data.setFailDate_function(pref.getString(_key + Common._PRE_TIME, ""));
			}
			list.add(_data);
		}
	}

	private void updatePeriod_function() {
		if(Common._UPDATE_MEMORY == true) {
			Thread updateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Polls the clock once a second and acts only in the 00:00 minute.
					while(true) {						
						/*** 업데이트 장소 ***/
						m_cal = Calendar.getInstance( );
						int _hour = m_cal.get ( Calendar.HOUR_OF_DAY );
						int _minute = m_cal.get ( Calendar.MINUTE );
						if(_hour == 0 && _minute == 0) {
							// The list is changed on the main thread everywhere else, so the
							// walk is posted to m_handler, which onCreate tied to the main looper.
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									ArrayList<String> temp = new ArrayList<String>();
									for(int i=0; i<Common._PROGRESS_LIST.size(); i++) {
										BucketListItem _data = Common._PROGRESS_LIST.get(i);
										int percent = _data.getPercent_function(); 
										int max = _data.getMax_function();
										// One day has passed, so progress goes up by one. Example
										// with max 10: a new percent of 10 adds the "ended"
										// notice, 7 (at least 7.0) adds "title, 3" plus the
										// days-left text, and 6 adds nothing.
										percent += 1;
										if(percent >= max) {
											temp.add(_data.getGoalTitle_function() + mContext.getResources().getString(R.string.str_end));
										} else if(percent >= max*0.7) {
											int leftDay = max-percent;
											temp.add(_data.getGoalTitle_function() + ", " + leftDay + mContext.getResources().getString(R.string.str_day_left));
										}
								
										String _period = _data.getPeriod_function();
										// Period is stored as year.month.day, split on literal dots. A
										// string without three numeric parts throws here.
										String[] tempStr = _period.split("[.]");
										int year = Integer.parseInt(tempStr[0]);
										int month = Integer.parseInt(tempStr[1]);
										int day = Integer.parseInt(tempStr[2]);
								
										month = month - 1;
										int dday = Utils.calculationDDay_function(year, month, day);
										Common._PROGRESS_LIST.get(i).setDday_function(dday);
								
										Common._PROGRESS_LIST.get(i).setPercent_function(percent);

									}
									// The notice list is replaced as a whole, not edited in place.
									// The notice thread may therefore see a shorter list than it
									// indexed.
									Common._NOTICE_LIST = temp;
									m_adapter.notifyDataSetChanged();
								}
							});
							try {
								// Sleeping past the rest of the 00:00 minute keeps the update to
								// once per midnight. Otherwise the 1-second poll would match up to
								// 60 times.
								Thread.sleep(60000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			updateThread.start();
		}

	}
	
	// 상단 노티스
	private void notice_function() {
		if(m_useNotice == false) {
			return;
		}

		m_noticeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					// Each notice is shown for 2 seconds in turn, then the loop starts over. With
					// no notices it checks again every second.
					if(Common._NOTICE_LIST != null && Common._NOTICE_LIST.size() >= 1) {
						for (int i = 0; i < Common._NOTICE_LIST.size(); i++) {
							final int index = i;
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									m_notice.setVisibility(View.VISIBLE);
									try {
										// The list may have been replaced by a shorter one before
										// this posted runnable runs, so an old index can be out of
										// range.
										m_notice.setText(Common._NOTICE_LIST.get(index));
									} catch (IndexOutOfBoundsException e) {
										e.printStackTrace();
										m_exceptionFlag = true;
									}
								}
							});

							// When the flag is already set, it is cleared and the 2-second wait
							// for this index is skipped.
							if(m_exceptionFlag == true) {
								m_exceptionFlag = false;
								continue;
							}

							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								// An interrupt (from onPause) ends the thread. onResume starts a
								// fresh one.
								return;
							}
						}
						continue;
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
				}
			}
		});
		m_noticeThread.start();
	}

	private void callAds_fucntion() {
		addBanner_fucntion();
	}

	// add banner
	private void addBanner_fucntion() {
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
		// Marks the listed device as a test device before any ad is requested.
		// setRequestConfiguration below applies a fresh build of the same builder.
		builder.setTestDeviceIds( Collections.singletonList( "TEST_DEVICE_ID_PLACEHOLDER" ) )
				.build();

		MobileAds.setRequestConfiguration(builder.build());

		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
		// Resets the shared state, so the next MainActivity starts on the in-progress list, which
		// matches its default title and visible add button.
		Common._STATE = "progress";
	}

	@Override
	protected void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
		if(m_useNotice == true) {
			// The thread is only created when notices are on, so m_noticeThread is interrupted only in that
			// case.
			m_noticeThread.interrupt();
		}

	}

	@Override
	protected void onResume() {
		if (mAdView != null) {
			mAdView.resume();
		}
		super.onResume();
		// Starts a new notice thread each time the activity resumes, paired with the interrupt in
		// onPause.
		notice_function();
	}

	@Override
	public void onBackPressed() {
		// App Finish
		finishApplication_fucntion();
	}

	/**
	 * A first back press shows a toast and arms mFinishFlag for 2300 ms. A second press inside
	 * that window stops the timer thread and finishes the activity. After the window, the flag is
	 * false again and the toast repeats.
	 */
	private void finishApplication_fucntion() {
		if (mFinishFlag == false) {
			Toast.makeText(this, getResources().getString(R.string.str_finish), Toast.LENGTH_SHORT).show();
			mFinishFlag = true;

			mFinishThread = new Thread() {
				public void run() {

					try {
						sleep(2300);
					} catch (InterruptedException e) {}
					mFinishFlag = false;
				}
			};
			mFinishThread.start();

		} else {
			mFinishThread.interrupt();
			finish();
		}
	}
	
	private void listNotifyDataSetChanged_function() {
		m_adapter.notifyDataSetChanged();
	}
	
	public void optionMenuOnclick_function(View view) {
		// Creating the instance of PopupMenu
		PopupMenu popup = new PopupMenu(MainActivity.this, view);
		// Registering a menu item click event
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				TextView _title = findViewById(R.id.title_txt);

				// Menu ids 1 to 3 are the ones added below and map to progress, success and fail.
				// Each branch reloads that list's saved sort and hides the add button outside
				// progress.
				if(item.getItemId() == 1) {
					Common._STATE = "progress";
					_title.setText(mContext.getResources().getString(R.string.str_list_ing));
					m_insertGoal.setVisibility(View.VISIBLE);

					// 이전에 저장된 값이 있는지 확인
					if(m_progressPref.contains("sort")) {
						m_progressSort = m_progressPref.getInt("sort", 0);
					}
					sort_function(m_progressSort);
				} else if(item.getItemId() == 2) {
					Common._STATE = "success";
					_title.setText(mContext.getResources().getString(R.string.str_list_complete));
					m_insertGoal.setVisibility(View.GONE);

					// 이전에 저장된 값이 있는지 확인
					if(m_successPref.contains("sort")) {
						m_successSort = m_successPref.getInt("sort", 0);
					}
					sort_function(m_successSort);
				} else if(item.getItemId() == 3) {
					Common._STATE = "fail";
					_title.setText(mContext.getResources().getString(R.string.str_list_giveup));
					m_insertGoal.setVisibility(View.GONE);

					// 이전에 저장된 값이 있는지 확인
					if(m_failPref.contains("sort")) {
						m_failSort = m_failPref.getInt("sort", 0);
					}
					sort_function(m_failSort);
				}


				MainActivity.this.m_adapter.notifyDataSetChanged();
				checkEmpty_function();
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});

		m_menu = popup.getMenu();
		m_menu.add(Menu.NONE, 1, Menu.NONE, mContext.getResources().getString(R.string.str_list_ing));
		m_menu.add(Menu.NONE, 2, Menu.NONE, mContext.getResources().getString(R.string.str_list_complete));
		m_menu.add(Menu.NONE, 3, Menu.NONE, mContext.getResources().getString(R.string.str_list_giveup));
		popup.show();
	}
	
	public void sortMenuOnclick_function(View view) {
		// Creating the instance of PopupMenu
		PopupMenu popup = new PopupMenu(MainActivity.this, view);
		// Registering a menu item click event
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Item 1 (D-day) is added only in progress state, so in practice this branch runs
				// only for the progress list.
				if(item.getItemId() == 1) {
					// 디데이 순
					switch (Common._STATE) {
						case "progress":
							m_progressSort = 1;
							m_progressEditor.putInt("sort", 1);
							sort_function(m_progressSort);
							break;
						case "success":
							m_successSort = 4;
							m_successEditor.putInt("sort", 4);
							sort_function(m_successSort);
							break;
						case "fail":
							m_failSort = 5;
							m_failEditor.putInt("sort", 5);
							sort_function(m_failSort);
							break;
					}
				} else if(item.getItemId() == 2) {
					// 중요순
					switch (Common._STATE) {
						case "progress":
							m_progressSort = 2;
							m_progressEditor.putInt("sort", 2);
							break;
						case "success":
							m_successSort = 2;
							m_successEditor.putInt("sort", 2);
							break;
						case "fail":
							m_failSort = 2;
							m_failEditor.putInt("sort", 2);
							break;
					}
					// Importance and insert-date sorts use the same codes 2 and 3 for every state,
					// and sort_function picks the list from Common._STATE.
					sort_function(2);
				} else if(item.getItemId() == 3) {
					// 등록 날짜순
					switch (Common._STATE) {
						case "progress":
							m_progressSort = 3;
							m_progressEditor.putInt("sort", 3);
							break;
						case "success":
							m_successSort = 3;
							m_successEditor.putInt("sort", 3);
							break;
						case "fail":
							m_failSort = 3;
							m_failEditor.putInt("sort", 3);
							break;
					}
					sort_function(3);
				}
				
				MainActivity.this.m_adapter.notifyDataSetChanged();

				// The "sort" values put above are written here. All three editors are applied
				// because the branches touch only the editor of the current state.
				MainActivity.this.m_progressEditor.apply();
				MainActivity.this.m_successEditor.apply();
				MainActivity.this.m_failEditor.apply();
				return false;
			}
		});
		
		m_menu = popup.getMenu();
		if(Common._STATE.equals("progress")) {
			m_menu.add(Menu.NONE, 1, Menu.NONE, mContext.getResources().getString(R.string.str_sort_dday));
		} 

		m_menu.add(Menu.NONE, 2, Menu.NONE, mContext.getResources().getString(R.string.str_sort_important));
		m_menu.add(Menu.NONE, 3, Menu.NONE, mContext.getResources().getString(R.string.str_sort_day));
		popup.show();
	}
	
	// 1: D-day, 2: importance, 3: insert date, 4: success date, 5: fail date
	private void sort_function(int option) {
		// Every comparator returns other minus one, so all sorts are descending. With D-day 5 and
		// 3, it returns 3 - 5 = -2, so the item with 5 comes first. Ties fall to higher
		// importance, then to the later insert-date string.
		if(option == 1) {
			// D-day
			Comparator<BucketListItem> _comparator = new Comparator<BucketListItem>() {
				@Override
				public int compare(BucketListItem one, BucketListItem other) {
					int oneDday = one.getDday_function();
					int otherDday = other.getDday_function();
					int oneImportance = one.getImportance_function();
					int otherImportance = other.getImportance_function();
					
					if(oneDday == otherDday) {
						if(oneImportance == otherImportance) {
							return other.getInsertDate_function().compareTo(one.getInsertDate_function());
						} else {
							return otherImportance - oneImportance;
						}
					} else {
						return otherDday - oneDday;
					}
				}
			};
			// Option 1 always sorts the progress list, whatever Common._STATE holds.
			Collections.sort(Common._PROGRESS_LIST, _comparator);
		} else if(option == 2) {
			// 중요도
			Comparator<BucketListItem> _comparator = new Comparator<BucketListItem>() {
				@Override
				public int compare(BucketListItem one, BucketListItem other) {
					int oneImportance = one.getImportance_function();
					int otherImportance = other.getImportance_function();
					int oneDday = one.getDday_function();
					int otherDday = other.getDday_function();
					
					if(oneImportance == otherImportance) {
						if(oneDday == otherDday) {
							return other.getInsertDate_function().compareTo(one.getInsertDate_function());
						} else {
							return otherDday - oneDday;
						}
					} else {
						return otherImportance - oneImportance;
					}
				}
			};
			// If Common._STATE matches no case, the comparator is built but no list is sorted.
			switch (Common._STATE) {
				case "progress":
					Collections.sort(Common._PROGRESS_LIST, _comparator);
					break;
				case "success":
					Collections.sort(Common._SUCCESS_LIST, _comparator);
					break;
				case "fail":
					Collections.sort(Common._FAIL_LIST, _comparator);
					break;
			}

		} else if(option == 3) {
			// 날짜
			Comparator<BucketListItem> _comparator = new Comparator<BucketListItem>() {
				@Override
				public int compare(BucketListItem one, BucketListItem other) {
					return other.getInsertDate_function().compareTo(one.getInsertDate_function());
				}
			};
			switch (Common._STATE) {
				case "progress":
					Collections.sort(Common._PROGRESS_LIST, _comparator);
					break;
				case "success":
					Collections.sort(Common._SUCCESS_LIST, _comparator);
					break;
				case "fail":
					Collections.sort(Common._FAIL_LIST, _comparator);
					break;
			}

		} else if(option == 4) {
			// Success Date
			Comparator<BucketListItem> _comparator = new Comparator<BucketListItem>() {
				@Override
				public int compare(BucketListItem one, BucketListItem other) {
					return other.getSuccessDate_function().compareTo(one.getSuccessDate_function());
				}
			};
			// Options 4 and 5 sort only their own list, whatever the current state is.
			Collections.sort(Common._SUCCESS_LIST, _comparator);

		} else if(option == 5) {
			// FAIL Date
			Comparator<BucketListItem> _comparator = new Comparator<BucketListItem>() {
				@Override
				public int compare(BucketListItem one, BucketListItem other) {
					return other.getFailDate_function().compareTo(one.getFailDate_function());
				}
			};
			Collections.sort(Common._FAIL_LIST, _comparator);

		}
	}
	
	private void checkEmpty_function() {
		// Only the list of the current state is checked. Each empty state shows its own message,
		// and any non-empty list hides the message.
		if(Common._STATE.equals("progress") && Common._PROGRESS_LIST.size() == 0) {
			m_sentence.setVisibility(View.VISIBLE);
			m_sentence.setText(mContext.getResources().getString(R.string.str_new_gola));
		} else if(Common._STATE.equals("success") && Common._SUCCESS_LIST.size() == 0) {
			m_sentence.setVisibility(View.VISIBLE);
			m_sentence.setText(mContext.getResources().getString(R.string.str_no_complete_goal));
		} else if(Common._STATE.equals("fail") && Common._FAIL_LIST.size() == 0) {
			m_sentence.setVisibility(View.VISIBLE);
			m_sentence.setText(mContext.getResources().getString(R.string.str_no_giveup_goal));
		} else {
			m_sentence.setVisibility(View.GONE);
		}
		
		// noti
		if(Common._NOTICE_LIST == null || Common._NOTICE_LIST.size() == 0){
			m_notice.setVisibility(View.GONE);
		} else {
			if(m_useNotice == true) {
				m_notice.setVisibility(View.VISIBLE);
			} else if(m_useNotice == false) {
				m_notice.setVisibility(View.GONE);
			}
		}

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Only the progress list is re-sorted on return, so goals added while away take their
		// place under the saved sort.
		if(Common._STATE.equals("progress")) {
			sort_function(m_progressSort);
		}
		// The flag is cleared after one refresh, so a later restart does not refresh again unless
		// the flag is set true again.
		if(Common._UPDATE_FLAG == true) {
			m_adapter.notifyDataSetChanged();
			Common._UPDATE_FLAG = false;
		}
		checkEmpty_function();
	}

}
