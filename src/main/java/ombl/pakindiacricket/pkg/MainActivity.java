package ombl.pakindiacricket.pkg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import ombl.onemorebackendless.pak.india.cricket.live.R;

public class MainActivity extends Activity implements InterstitialAdListener{

  ListView listView;
  String currentVersion = "v2";
  AsyncHttpClient asyncHttpClient;
  String token;
  ProgressDialog progress;
  int position;
  private InterstitialAd interstitialAd;
  static String[] namesList  = null;
  static String[] urlList = null;
  private StartAppAd startAppAd = new StartAppAd(this);
  String locationFlag,inReviewFlag,videourl;
  Intent rateAppIntent = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID", false);
    setContentView(R.layout.activity_main);
    listView = findViewById(R.id.my_list);
    listView.setClickable(true);
    progress = new ProgressDialog(MainActivity.this);
    locationFlag = "no";
    inReviewFlag = "no";
    String appVersion = "v1";

    String APPLICATION_ID = "YOUR_BACKENDLESS_APPLICATION_ID";
    String SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";
    Backendless.initApp(this, APPLICATION_ID, SECRET_KEY, appVersion);
    
    progress.setTitle("Initializing...");
    progress.setMessage("Please wait");
    progress.setCancelable(false);
    progress.show();
    loadConfig();
  }

  public void loadConfig(){
    String whereClause = "type != -1";
    BackendlessDataQuery dataQuery = new BackendlessDataQuery();
    dataQuery.setWhereClause( whereClause );
    QueryOptions queryOptions = new QueryOptions();
    queryOptions.addSortByOption( "align ASC" );
    queryOptions.setPageSize( 100 );
    dataQuery.setQueryOptions( queryOptions );
    Backendless.Persistence.of( Configs.class ).find( dataQuery, new AsyncCallback<BackendlessCollection<Configs>>(){
        @Override
        public void handleResponse( BackendlessCollection<Configs> listData ){
          Configs config = listData.getData().get(0);
          inReviewFlag = config.getInReviewApp();
          progress.dismiss();
          loadListData();
        }
        @Override
        public void handleFault( BackendlessFault backendlessFault )
        {
          progress.dismiss();
          Toast.makeText(getApplicationContext(), "Something went wrong, check your internet and try again!", Toast.LENGTH_LONG).show();
          finish();
        }
    });
  }

  public void loadListData(){
    progress.setTitle("Loading Data...");
    progress.setMessage("Please wait");
    progress.setCancelable(false);
    progress.show();
   
    //load PAK India Channels
    String whereClause = "type != -1";
    BackendlessDataQuery dataQuery = new BackendlessDataQuery();
    dataQuery.setWhereClause( whereClause );
    QueryOptions queryOptions = new QueryOptions();
    queryOptions.addSortByOption( "align ASC" );
    queryOptions.setPageSize( 100 );
    dataQuery.setQueryOptions( queryOptions );
    Backendless.Persistence.of( PakIndia.class ).find( dataQuery, new AsyncCallback<BackendlessCollection<PakIndia>>(){
        @Override
        public void handleResponse( BackendlessCollection<PakIndia> listData ){
	  //load facebook ad
      AdSettings.addTestDevice( "4fcff46e505867d7657582bd40ad8f97" );
      loadFacebookAd();
      namesList = new String[listData.getData().size()];
      urlList = new String[listData.getData().size()];
          for(int i=0;i<listData.getData().size();i++){
                PakIndia channel = listData.getData().get(i);
                namesList[i] = channel.getName();
                urlList[i] = channel.getLink();
          }
          progress.dismiss();
          setListData();
        }
        @Override
        public void handleFault( BackendlessFault backendlessFault ){
          progress.dismiss();
          Toast.makeText(getApplicationContext(), "Something went wrong, check your internet and try again!", Toast.LENGTH_LONG).show();
          finish();
        }
    });
  }

  public void setListData(){
    ArrayAdapter<String>  adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,android.R.id.text1, namesList);
    listView.setAdapter(adapter);
    setListItemClicked();
  }

  public void setListItemClicked(){
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
      {
        if (inReviewFlag.equals(currentVersion)) {
        //Open DetailActivity if inReviewFlag is equal to version-in-play-store
        Bundle mBundle = new Bundle();
        mBundle.putString("name", namesList[position]); 
        Intent it = new Intent(MainActivity.this, DetailActivity.class); 
        it.putExtras(mBundle); 
        startActivity(it);
        }
        else
        {
          playChannel(position);
        }
      }
    });
  }

  public void playChannel(int pos){
        videourl = urlList[pos].trim();
        if (videourl.contains("token-")) {
          videourl = videourl.replace("token-", "");
          progress.setTitle("Connecting...");
          progress.setMessage("Please wait");
          progress.setCancelable(false);
          progress.show();
          new FetchTokenTask().execute();
        } else {
          MXPlayerPlayUri("",videourl);
        }
  }

  private class FetchTokenTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
      token = fetchToken();
      return token;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(String token) {

    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }
  }

  public String fetchToken() {
    final String[] parts = videourl.split("tokenn-", -1);
    final String hash = parts.length > 1 ? parts[1] : "";
    videourl = parts[0];
    if ((hash == null) || (hash.equals("")))
    {
      runOnUiThread(new Runnable() {
        public void run() {
          progress.dismiss();
          MXPlayerPlayUri("", videourl);
        }
      });
      return "";
    }
    else
    {
      this.asyncHttpClient = new AsyncHttpClient();
      this.asyncHttpClient.setBasicAuth(hash.split(",")[1], hash
              .split(",")[2]);

      runOnUiThread(new Runnable() {
        public void run() {
          MainActivity.this.asyncHttpClient.get(hash.split(",")[0],
                  new AsyncHttpResponseHandler() {
                    public void onFailure(Throwable error,
                                           String content) {
                      MainActivity.this.progress.dismiss();
                      MXPlayerPlayUri("", videourl);
                    }

                    public void onSuccess(String content) {
                      MainActivity.this.progress.dismiss();
                      MainActivity.this.token = content;
                      MainActivity.this.videourl = videourl + MainActivity.this.token;
                      MXPlayerPlayUri("", videourl);
                    }
                  });
        }
      });
    }
    return token;
  }

  public void MXPlayerPlayUri(String title, String videoUri) {
    if (!isMXPlayerAvailable(this)) {
        String url = "market://details?id=com.mxtech.videoplayer.ad";
        String message = "to play this stream you need MX Player, pressing OK will redirect you to store";
        String Title = "Install MX Player";
        MXPlayerInstall(this, Title, message, url);
    } else {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri data = Uri.parse(videoUri);
        intent.setClassName("com.mxtech.videoplayer.ad",
                "com.mxtech.videoplayer.ad.ActivityScreen");

        intent.setData(data);

        intent.setPackage("com.mxtech.videoplayer.ad");

        startActivity(intent);

    }
}

  public static boolean isMXPlayerAvailable(Context context) {
    final PackageManager packageManager = context.getPackageManager();
    boolean app_installed = false;
    try {
      @SuppressWarnings("unused")
      PackageInfo info = packageManager.getPackageInfo(
              "com.mxtech.videoplayer.ad",
              PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
  }

  public static void MXPlayerInstall(final Context context, String Title, String Message,
                                     final String url) {
    new AlertDialog.Builder(context)
            .setTitle(Title)
            .setMessage(Message)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
              }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                // do nothing
              }
            })
            .setIcon(android.R.drawable.ic_dialog_info)
            .show();
  }

  /* StartApp ad resume/pause */
  @Override
  public void onResume() {
    super.onResume();
    startAppAd.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    startAppAd.onPause();
  }
    
  @Override
  protected void onRestart(){
    super.onRestart();
    startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    @Override
   public void onBackPressed() {
     customOnBack();
   }

    @Override
      public void onDestroy() {
     if (interstitialAd != null) {
      interstitialAd.destroy();
    }
      super.onDestroy();
   }
    
    public void customOnBack(){
   Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
   rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

   if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0)
   {
    showDialog(this, "Rate The App","Your 5 star rating will motivate us to add more channels");
   }
   else{
    finish();
   }
}


/* Generic rate this app dialog */
public void showDialog(Activity activity, String title,
    CharSequence message) {

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    if (title != null) builder.setTitle(title);
    
    builder.setMessage(message);
    
    builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            finish();
        }
    });
    builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
             startActivity(rateAppIntent);
        }
    });
    builder.show();
}

  private void loadFacebookAd() {
    interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
    // Set listeners for the Interstitial Ad
    interstitialAd.setAdListener(this);
    // Load ads into Interstitial Ads
    interstitialAd.loadAd();
  }

  @Override
  public void onAdClicked(com.facebook.ads.Ad ad) {}

  @Override
  public void onAdLoaded(com.facebook.ads.Ad ad) {
    interstitialAd.show();
  }

  @Override
  public void onError(com.facebook.ads.Ad ad, AdError adError) {}

  @Override
  public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}

  @Override
  public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
}
