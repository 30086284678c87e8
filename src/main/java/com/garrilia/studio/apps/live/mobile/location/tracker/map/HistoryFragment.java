/*
 * Lists the saved tracks stored in the "gpstracker" shared preferences, and each row taps open to
 * show buttons that show the track on the map, rename it, share a map image of it, or delete it.
 * Tracks sit under 1-based keys such as name1, distance1, points1, time1 and date1, next to a
 * "size" count. onResume, the delayed load in setUserVisibleHint and the "updatehistory" broadcast
 * each refill the shared records list from those keys and set a new HistoryAdapter. Renaming
 * rewrites one name key, while deleting rewrites every remaining entry. Sharing builds a static
 * map URL from the track points, downloads the image in the background, inserts it into the media
 * store and starts a send intent.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.map;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.MainActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;
import com.garrilia.studio.apps.live.mobile.location.tracker.TrackRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class HistoryFragment extends Fragment {


    /**
     * The fragment and every adapter it creates share this one list. Each reload clears and
     * refills it in place, and position k-1 holds the entry stored under key k.
     */
    ArrayList<TrackRecord> records = new ArrayList<TrackRecord>();


    HistoryAdapter adapter;
    BroadcastReceiver receiver;
    ListView listView;
    Bitmap bitmap;
    AlertDialog dialog;
    /**
     * MapShareTask sets this on its background thread and onPostExecute reads it. It is null when
     * the download fails.
     */
    byte[] mapImageBytes;
    View rootView;

    // Whole days between the given "yyyyMMddkkmmss" timestamp and now
    public static long daysSince(String date1) {
        // The pattern uses kk, so hours run from 1 to 24. If parsing fails, date keeps its initial
        // value of now, so the result is 0 days.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMddkkmmss");

        Date date = new Date();
        try {
            date = myFormat.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both dates are formatted and parsed again at second precision, which drops milliseconds
        // before the subtraction.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currDate = null;
        Date currDate1 = null;

        try {
            String currentDate = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
            currDate = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            currDate1 = sdf.parse((String) DateFormat.format("yyyy-MM-dd HH:mm:ss", date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If either parse failed, the difference stays 0, and the caller shows "Today".
        long diff = 0;
        if (currDate != null && currDate1 != null)
            diff = currDate.getTime() - currDate1.getTime();
        else
            diff = 0;

        // The result is truncated to whole days, so a difference of 47 hours gives 1.
        return TimeUnit.MILLISECONDS.toDays(diff);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so the layout parameters of the XML root are
        // not resolved against the container.
        rootView = inflater.inflate(R.layout.history_layout, null);
        // Reloads the saved tracks when another screen announces a change
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Uses the same key scheme as onResume. "size" defaults to 0, so an empty store
                // gives an empty list.
                SharedPreferences sharedPrefs = MainActivity.context.getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
                int len = sharedPrefs.getInt("size", 0);
                records.clear();
                // The loop runs from 1 to len because the keys are 1-based. A missing key gives ""
                // or 0 instead of failing.
                for (int i = 1; i <= len; i++) {
                    records.add(new TrackRecord(sharedPrefs.getString("name" + i, ""), sharedPrefs.getInt("distance" + i, 0), sharedPrefs.getString("points" + i, ""), sharedPrefs.getString("time" + i, ""), sharedPrefs.getString("date" + i, "")));
                }
                adapter = new HistoryAdapter(MainActivity.context, records);
                listView.setAdapter(adapter);

            }
        };
        // The receiver must be unregistered on the same activity it is registered on.
        // onDestroyView() does that with this field.
        MainActivity.activity.registerReceiver(receiver, new IntentFilter("updatehistory"));

        listView = (ListView) rootView.findViewById(R.id.mListHistory);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Each tap switches the tapped row's button bar and separator together between
                // VISIBLE and GONE. A bar in any other state, such as INVISIBLE, is left as it is.
                LinearLayout buttonsLayout = view.findViewById(R.id.mLinearLayoutButtons);
                LinearLayout line = view.findViewById(R.id.separate_line);

                if (buttonsLayout.getVisibility() == View.VISIBLE) {
                    buttonsLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else if (buttonsLayout.getVisibility() == View.GONE) {
                    buttonsLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        });


        return rootView;
    }

    /**
     * key is the 1-based preference index. Row position 0 arrives as key 1, writes "name1" and
     * updates records.get(0).
     */
    public void showRenameDialog(final int key, String name) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.filename_dialog, null);
        dialogBuilder.setView(dialogView);

        final EditText editText = (EditText) dialogView.findViewById(R.id.mEditTextFileName);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.mTxtCancel);
        TextView okButton = (TextView) dialogView.findViewById(R.id.mTxtOk);

        editText.setText(name);

        // The shown dialog is kept in a field so both button listeners can dismiss it.
        dialog = dialogBuilder.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty name shows a toast and saves nothing, but the dialog is still dismissed
                // below.
                if (editText.getText().toString().length() > 0) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("name" + key, editText.getText().toString());
                    // commit writes synchronously, so the stored name is saved before the
                    // in-memory record and the list are updated.
                    editor.commit();
                    records.get(key - 1).setName(editText.getText().toString());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "Enter Name", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });

    }

    /**
     * Binds the shared records list to list_item rows. It caches each row's child views in a
     * ViewHolder kept in the view's tag.
     */
    class HistoryAdapter extends BaseAdapter {

        ArrayList<TrackRecord> records = new ArrayList<>();
        Context context;

        public HistoryAdapter(Context context, ArrayList<TrackRecord> records) {
            // Only the reference is stored, so removals made in the delete handler also change the
            // fragment's records list.
            this.records = records;
            this.context = context;
        }

        /**
         * On API 23 and up, returns true only when both storage permissions are granted. Otherwise
         * it requests them with request code 1 and returns false, so the user must tap share again
         * after granting. Below API 23 it always returns true.
         */
        public boolean checkStoragePermissions() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            } else {
                return true;
            }
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, boxed, rather than the TrackRecord.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            private TextView nameView;
            private TextView distanceView;
            private TextView timeView;
            private TextView daysView;
            private ImageView showMapButton;
            private ImageView editButton;
            private ImageView shareButton;
            private ImageView deleteButton;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder viewHolder;
            View rowView = null;
            final TrackRecord record = records.get(i);

            // A null view means there is no recycled row, so the row is inflated and its children
            // are looked up once. Otherwise the holder is read back from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                rowView = inflater.inflate(R.layout.list_item, viewGroup, false);
                viewHolder.nameView = (TextView) rowView.findViewById(R.id.name);
                viewHolder.distanceView = (TextView) rowView.findViewById(R.id.distance);
                viewHolder.timeView = (TextView) rowView.findViewById(R.id.time);
                viewHolder.daysView = (TextView) rowView.findViewById(R.id.days);
                viewHolder.showMapButton = (ImageView) rowView.findViewById(R.id.showmap);
                viewHolder.editButton = (ImageView) rowView.findViewById(R.id.edit);
                viewHolder.shareButton = (ImageView) rowView.findViewById(R.id.share);
                viewHolder.deleteButton = (ImageView) rowView.findViewById(R.id.delete);
                rowView.setTag(viewHolder);
            } else {
                rowView = view;
                viewHolder = (ViewHolder) rowView.getTag();
            }

            viewHolder.nameView.setText(record.getName());
            // Below 1000 the distance shows in metres. Otherwise integer division gives whole
            // kilometres, so 1999 shows as "1 Km".
            if (record.getDistance() < 1000)
                viewHolder.distanceView.setText(record.getDistance() + " m");
            else
                viewHolder.distanceView.setText(record.getDistance() / 1000 + " Km");
            viewHolder.timeView.setText(record.getTime());
            // Underscores are stripped so the stored date fits the yyyyMMddkkmmss pattern. The
            // result then maps 0 to "Today", 1 to "YesterDay" and anything else to "N Days Ago".
            long days = daysSince(record.getDate().replace("_", ""));
            if (days == 0)
                viewHolder.daysView.setText("Today");
            else if (days == 1)
                viewHolder.daysView.setText("YesterDay");
            else
                viewHolder.daysView.setText(String.valueOf(days) + " Days Ago");
            viewHolder.showMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Broadcasts the raw points string under action "points", then swaps the
                    // visible containers and moves the tab indicator to the first tab.
                    getActivity().sendBroadcast(new Intent().setAction("points").putExtra("point", record.getPoints()));
                    MainActivity.historyContainer.setVisibility(View.GONE);
                    MainActivity.trackingContainer.setVisibility(View.VISIBLE);
                    MainActivity.tabLayout.setScrollPosition(0, 0.0F, true);
                }
            });
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds 1 to turn the list position into the 1-based preference key that
                    // showRenameDialog expects.
                    showRenameDialog(i + 1, record.getName());
                }
            });

            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each ':' in the stored points is replaced with '|', the separator between
                    // points in a static map path parameter.
                    Log.d("points", record.getPoints().replace(":", "|"));
                    if (checkStoragePermissions()) {
                        new MapShareTask(record.getPoints().replace(":", "|")).execute();
                    }
                }
            });

            // Removes the track and rewrites the remaining entries with 1-based keys
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove(Object) removes the first element equal to record from the list
                    // shared with the fragment.
                    records.remove(record);
                    SharedPreferences.Editor editor = context.getSharedPreferences("gpstracker", Context.MODE_PRIVATE).edit();
                    // "size" shrinks by one. Keys above the new size stay in storage, but every
                    // loader stops at "size", so they are no longer read.
                    editor.putInt("size", records.size());
                    for (int i = 0; i < records.size(); i++) {
                        Log.d("size", String.valueOf(records.get(i).getDistance()));
                        Log.d("size", String.valueOf(records.get(i).getName()));
                        Log.d("size", String.valueOf(records.get(i).getPoints()));
                        Log.d("size", String.valueOf(records.get(i).getTime()));

                        // The i + 1 shift moves later entries down. Deleting entry 2 of 3 writes
                        // the old entry 3 under the keys ending in 2.
                        editor.putInt("distance" + (i + 1), records.get(i).getDistance());
                        editor.putString("name" + (i + 1), records.get(i).getName());
                        editor.putString("points" + (i + 1), records.get(i).getPoints());
                        editor.putString("time" + (i + 1), records.get(i).getTime());
                        editor.putString("date" + (i + 1), records.get(i).getDate());

                    }
                    editor.apply();
                    editor.commit();
                    // The adapter's list already lacks the record, so this redraw drops the row.
                    notifyDataSetChanged();
                }
            });
            return rowView;
        }
    }

    /**
     * Reads the whole response into memory in 8192-byte chunks, and try-with-resources closes the
     * stream. Returns null on a malformed URL or any I/O error.
     */
    public static byte[] downloadBytes(Context context, String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            try (InputStream inputStream = url.openStream()) {

                byte[] buffer = new byte[8192];
                int bytesRead;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                while ((bytesRead = inputStream.read(buffer)) != -1)
                    output.write(buffer, 0, bytesRead);
                return output.toByteArray();
            }

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Downloads a static map image of the track and shares it
    private class MapShareTask extends AsyncTask<Void, Void, Void> {
        String pathPoints = "";
        /**
         * Built with getActivity() when the task is constructed, so the task must be created while
         * the fragment is attached.
         */
        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public MapShareTask(String pathPoints) {
            this.pathPoints = pathPoints;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The host comes from the "maps.webservices" system property, or the default. The last
            // character of pathPoints is dropped, so pathPoints must not be empty, or substring
            // throws.
            String url = System.getProperty("maps.webservices", "https://maps.googleapis.com") + "/maps/api/staticmap?path=color:0xff0000ff|weight:1|" + pathPoints.substring(0, pathPoints.length() - 1) + "&zoom=16&size=512x512&maptype=roadmap&key=YOUR_API_KEY";
            Log.d("url", String.valueOf(url));
            // Runs off the UI thread and leaves the result in the fragment field for
            // onPostExecute.
            mapImageBytes = HistoryFragment.downloadBytes(getActivity(), url);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();

            try {
                // If the download returned null, reading length throws. The catch below then shows
                // the connection toast instead of sharing.
                bitmap = BitmapFactory.decodeByteArray(mapImageBytes, 0, mapImageBytes.length);
                // insertImage saves the bitmap to the media store and returns its content URI as a
                // string, which becomes the shared stream.
                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        bitmap, "title", null);
                Uri imageUri = Uri.parse(path);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/png");
                // Launched through the fragment, so it needs the fragment to still be attached
                // when the download finishes.
                startActivity(share);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Check Internet Connection!!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground. The dialog cannot be cancelled and
            // closes only in onPostExecute.
            progressDialog.setMessage("\tPlease wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // When the tab becomes visible, the list reloads after 1000 ms on the current thread's
            // looper. The delay lets any write made while leaving the other tab land first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sharedPrefs = MainActivity.context.getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
                    int len = sharedPrefs.getInt("size", 0);
                    records.clear();
                    for (int i = 1; i <= len; i++) {
                        records.add(new TrackRecord(sharedPrefs.getString("name" + i, ""), sharedPrefs.getInt("distance" + i, 0), sharedPrefs.getString("points" + i, ""), sharedPrefs.getString("time" + i, ""), sharedPrefs.getString("date" + i, "")));
                    }
                    adapter = new HistoryAdapter(MainActivity.context, records);
                    listView.setAdapter(adapter);
                }
            }, 1000);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the list and adapter from storage, so entries changed elsewhere
        // while the fragment was paused show up.
        SharedPreferences sharedPrefs = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
        int len = sharedPrefs.getInt("size", 0);
        records.clear();
        for (int i = 1; i <= len; i++) {
            records.add(new TrackRecord(sharedPrefs.getString("name" + i, ""), sharedPrefs.getInt("distance" + i, 0), sharedPrefs.getString("points" + i, ""), sharedPrefs.getString("time" + i, ""), sharedPrefs.getString("date" + i, "")));
        }
        adapter = new HistoryAdapter(getContext(), records);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each unregistration here pairs with the registration made in onCreateView.
        MainActivity.activity.unregisterReceiver(receiver);
    }
}
