/*
 * Binds a mixed list of comment-thread entries to a RecyclerView: String items become date
 * headers, clsTaskComments items become text comments, and MediaFileInfo items become audio,
 * image, link or generic-file rows, chosen by file type and description. Every non-date row goes
 * through CommentViewHolder.bind, which fills author, content and time, adds top spacing when the
 * author changes, and mirrors the row by comparing the author with the logged-in user's name.
 * Missing attachments are fetched through TaskApi and published to a DownloadRelay, and each
 * item's ExistStatus moves from NotExists to Downloading to Exists (or back to NotExists), with
 * notifyItemChanged re-binding the row at each step. One MediaPlayer is shared by all audio rows;
 * playingPosition and playingHolder mark the active row, and a Handler loop repaints its seek bar
 * every 100 ms. stopIfPlaying releases that player, and dispose forwards to the relay.
 */
package com.welrorix.tarasolsuite.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsTaskComments;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Recoder.MediaFileInfo;
import com.welrorix.tarasolsuite.Recoder.MediaFileInfo.ExistStatus;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.pdf.DownloadRelay;
import com.welrorix.tarasolsuite.requests.TaskApi;
import com.squareup.picasso.Picasso;
import com.stfalcon.imageviewer.StfalconImageViewer;

import java.io.File;
import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * CommentViewHolder.bind tests against the literal 0, which is TYPE_DATE.
     */
    private final int TYPE_DATE = 0;
    private final int TYPE_TASK_DETAILS = 1;
    private final int TYPE_AUDIO = 2;
    private final int TYPE_IMAGE = 3;
    private final int TYPE_UNKNOWN_FILE = 4;
    private final int TYPE_LINK = 5;
    /**
     * Sent as the IsExpiredDoc query parameter when image rows build their server URL.
     */
    private final boolean expired;

    /**
     * Read by position throughout. Download callbacks keep the index captured when the request
     * started, so that index is what they re-bind later.
     */
    private ArrayList<Object> items;
    private Context context;

    /**
     * Refreshed in each onCreateViewHolder call and read by holder constructors: the date icon
     * variant and the user name passed to getUserFullName.
     */
    private boolean rtl;

    private DownloadRelay disposables;

    /**
     * -1 means no row owns the player; togglePlayback, bind and onProgressChanged compare adapter
     * positions against it.
     */
    private int playingPosition = -1;
    /**
     * Holder currently showing the active audio row. It is reassigned in bind because RecyclerView
     * can rebind the playing item into another holder.
     */
    private AudioViewHolder playingHolder;
    /**
     * Null whenever nothing is prepared: stopPlayback sets it back to null after release.
     */
    private MediaPlayer player;

    /**
     * Built with the no-looper constructor, so it posts to the looper of the thread that creates
     * the adapter; its messages are handled by handleMessage below.
     */
    private Handler handler = new Handler(this);
    private static final int UPDATE_INTERVAL = 100;
    /**
     * The message code that handleMessage matches and that the reset methods remove to end the
     * seek loop.
     */
    private static final int MESSAGE_SEEK = 1845;

    public CommentsAdapter(Context context, ArrayList<Object> items, boolean expired) {
        this.context = context;
        this.items = items;
        this.expired = expired;
        disposables = new DownloadRelay();
    }

    /**
     * Entry point for the audio download button and for preparePlayer when a local file cannot be
     * played. The status is set to Downloading and the row re-bound before the request, so the
     * progress bar appears at once. The URL is built only for the log line; the request itself
     * goes through TaskApi.
     */
    private void downloadAttachment(int i) {
        MediaFileInfo file = (MediaFileInfo)items.get(i);
        clsLogin login = SessionManager.getLogin();
        String url = UrlBuilder.getTaskUrl() + "FileDownload?SessionID=" + login.getSessionID() + "&FileUID=" + file.getUid() + "&FromComments=true";
        file.setExistence(ExistStatus.Downloading);
        CommentsAdapter.this.notifyItemChanged(i);
        // the session id is kept out of the log
        Log.d("_Uri", "Download: " + url.replace("SessionID=" + login.getSessionID(), "SessionID=***"));
        requestDownload(file, i);

    }

    private void requestDownload(MediaFileInfo file, int i) {
        // The display name, uid and true are handed to TaskApi.downloadFile. Both callbacks
        // capture the same file and index, so whichever one fires updates that row's status.
        disposables.publish(
                new TaskApi(context).downloadFile(file.getDisplayName(), file.getUid(), true)
                .doOnSuccess(response -> onDownloadSucceeded(file, i, response))
                .doOnError(error -> onDownloadFailed(file, i, error))
        );
    }

    /**
     * The response string is not used; the status change plus the re-bind is enough for bind to
     * show the play button or the file icon.
     */
    private void onDownloadSucceeded(MediaFileInfo file, int i, String response) {
        file.setExistence(ExistStatus.Exists);
        CommentsAdapter.this.notifyItemChanged(i);
    }

    /**
     * Reverting to NotExists brings the download button or icon back so the user can retry. The
     * throwable's message is shown as a toast.
     */
    private void onDownloadFailed(MediaFileInfo file, int i, Throwable error) {
        file.setExistence(ExistStatus.NotExists);
        notifyItemChanged(i);
        Toast.makeText(this.context, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Completion listener set in preparePlayer. stopPlayback resets the row and releases the
     * player, so the next tap prepares a fresh one.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        stopPlayback();
    }

    /**
     * Handles three cases. If write permission is missing, it requests it with request code 10 and
     * returns, so the tap does nothing more. A tap on the row that already owns a player pauses or
     * resumes it. A tap on any other row releases the old player, resets the old holder and
     * prepares the new file.
     */
    private void togglePlayback(MediaFileInfo file, AudioViewHolder holder, int position) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int resulte = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (resulte != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                return;
            }
        }

        int prevPosition = playingPosition;
        // Looked up before playingPosition is overwritten below, while it still names the previous
        // row.
        MediaFileInfo prevAudio = prevPosition == -1 ? null : (MediaFileInfo)items.get(prevPosition);

        // Same row with a live player: only pause or resume, keeping the current position.
        if (position == prevPosition && player != null) {
            if (player.isPlaying()) { // pause current playback
                player.pause();
                int playTime = player.getDuration();

            } else { // resume current playback
                player.start();
            }
        } else {
            // Set before preparePlayer, because that method may start a re-download that re-binds
            // this index.
            playingPosition = position;
            if (player != null) {
                if (playingHolder != null) {
                    if (prevAudio != null) {
                        // Before release, the previous row's text is switched from elapsed time
                        // back to the old player's total duration. resetPlayingHolder then zeroes
                        // its seek bar and restores the play icon.
                        playingHolder.durationText.setText(AppUtils.formatDuration(player.getDuration()));
                    }
                    resetPlayingHolder(playingHolder);
                }
                player.release();
            }
            // Must be set before preparePlayer, which starts playback only when playingHolder is
            // non-null.
            playingHolder = holder;
            preparePlayer(file, position);
        }


        // Paints the new state once. When the player is running this also schedules the first
        // MESSAGE_SEEK tick that keeps the bar moving; when paused it removes pending ticks.
        updatePlaybackProgress();
    }

    /**
     * Clears the active row in three steps: reset the holder's controls, release and null the
     * player, and mark no row as playing.
     */
    private void stopPlayback() {
        if (playingHolder != null) {
            resetPlayingHolder(playingHolder);
        }

        if (player != null) {
            player.release();
            player = null;
        }
        playingPosition = -1;
    }

    /**
     * The value of getDisplayName is used as the local file path both for the player and for the
     * delete on failure.
     */
    private void preparePlayer(MediaFileInfo file, int i) {
        // start playing audio

        try {
            // MediaPlayer.create returns an already prepared player, or null when the source
            // cannot be opened, so no separate prepare call follows.
            player = MediaPlayer.create(context, Uri.parse(file.getDisplayName()));
        } catch (Exception e) {
            try {
                e.printStackTrace();
                player.setDataSource(file.getDisplayName());
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
        try {
            // A null player means the local copy is unreadable. It is deleted and
            // downloadAttachment runs for the same index, which switches the row to its progress
            // state.
            if (player == null) {
                Toast.makeText(context, context.getString(R.string.file_not_playable), Toast.LENGTH_LONG).show();
                new File(file.getDisplayName()).delete();
                downloadAttachment(i);
                return;
            }
            player.setOnCompletionListener(this::onPlaybackCompleted);

            // Playback starts only when a holder exists to show progress; togglePlayback always
            // assigns one first.
            if (playingHolder != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Called from AudioViewHolder.bind for rows that are not playing. Its steps match
     * resetPlayingHolder. The seek loop is cancelled only if this holder is the playing holder, so
     * resetting unrelated recycled rows does not stop updates for the active one.
     */
    private void resetAudioHolder(AudioViewHolder audioHolder) {

        if (audioHolder == playingHolder) {
            handler.removeMessages(MESSAGE_SEEK);
        }

        audioHolder.seekBar.setProgress(0);

        audioHolder.playButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
    }

    /**
     * Used by togglePlayback and stopPlayback on the row losing the player. It has the same guard:
     * ticks are removed only when this is the current playingHolder.
     */
    private void resetPlayingHolder(AudioViewHolder audioHolder) {

        if (audioHolder == playingHolder) {
            handler.removeMessages(MESSAGE_SEEK);
        }

        audioHolder.seekBar.setProgress(0);

        audioHolder.playButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
    }

    /**
     * Does nothing unless both a player and a holder exist. Progress is a 0 to 100 percentage,
     * matching the seek bar range that onProgressChanged assumes. For example, 15000 ms into a
     * 60000 ms clip gives 15000*100/60000 = 25.
     */
    private void updatePlaybackProgress() {
        if (player != null && playingHolder != null) {
            int seekProgress = (int) ((player.getCurrentPosition() * 100) / player.getDuration());

            playingHolder.seekBar.setProgress(seekProgress);
            // While playing, one delayed tick is queued and the pause icon shows. Otherwise queued
            // ticks are removed and the play icon returns.
            if (player.isPlaying()) {
                handler.sendEmptyMessageDelayed(MESSAGE_SEEK, UPDATE_INTERVAL);
                playingHolder.playButton.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp);
            } else {
                handler.removeMessages(MESSAGE_SEEK);
                playingHolder.playButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
            }

            // Shows elapsed time, replacing the total duration that bind wrote.
            playingHolder.durationText.setText(AppUtils.formatDuration(player.getCurrentPosition()));
        }
    }

    public void dispose() { disposables.dispose(); }

    /**
     * Safe to call when idle: with no player it does nothing, leaving playingPosition unchanged.
     */
    public void stopIfPlaying() {
        if (player != null) {
            stopPlayback();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof String) {
            return TYPE_DATE;
        } else if (items.get(position) instanceof clsTaskComments) {
            return TYPE_TASK_DETAILS;
        } else if (items.get(position) instanceof MediaFileInfo) {
            MediaFileInfo fileInfo = ((MediaFileInfo)items.get(position));
            switch (fileInfo.getFileType()) {
                case Audio:
                    return TYPE_AUDIO;
                case Image:
                    return TYPE_IMAGE;
                default:
                    if (fileInfo.getDescription() != null && !fileInfo.getDescription().trim().isEmpty()) {
                        return TYPE_LINK;
                    } else {
                        return TYPE_UNKNOWN_FILE;
                    }
            }
        }

        return -1;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE_SEEK) {
            long pos = player.getCurrentPosition() * 100 / player.getDuration();
            playingHolder.seekBar.setProgress((int) pos);
            playingHolder.durationText.setText(AppUtils.formatDuration(player.getCurrentPosition()));

            handler.sendEmptyMessageDelayed(MESSAGE_SEEK, UPDATE_INTERVAL);
            return true;
        }

        return false;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof DateViewHolder) {
            ((DateViewHolder)holder).bindDate(position);
        } else if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder)holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders created earlier keep the icon and user name that were chosen with the rtl value
        // current at their creation.
        rtl = AppSettings.isRtl();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        switch (viewType) {
            case TYPE_DATE:
                view = inflater.inflate(R.layout.task_fragment_comment_date, parent, false);
                return new DateViewHolder(view);
            case TYPE_AUDIO:
                view = inflater.inflate(R.layout.audio_layout, parent, false);
                return new AudioViewHolder(view);
            case TYPE_TASK_DETAILS:
                view = inflater.inflate(R.layout.task_fragment_comment_details, parent, false);
                return new TaskCommentViewHolder(view);
            case TYPE_UNKNOWN_FILE:
                view = inflater.inflate(R.layout.unknown_file_view_comment, parent, false);
                return new UnknownFileViewHolder(view);
            case TYPE_IMAGE:
                view = inflater.inflate(R.layout.image_view_comment_attachment, parent, false);
                return new ImageViewHolder(view);
            case TYPE_LINK:
                view = inflater.inflate(R.layout.link__comment_layout, parent, false);
                return new LinkViewHolder(view);
            default:
                // Reached for the -1 type that getItemViewType returns for unrecognised items.
                return null;
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        final View itemView;
        final TextView dateText;

        DateViewHolder(View view) {
            super(view);

            this.itemView = view;
            this.dateText = view.findViewById(R.id.content_date);
            ImageView imageView = view.findViewById(R.id.point_blue);
            // The point icon variant is fixed when the holder is created, from the rtl field that
            // onCreateViewHolder has just refreshed.
            imageView.setImageDrawable(AppUtils.resolveThemeDrawable(context, !rtl ? R.attr.ic_point : R.attr.ic_point_ar));
        }

        /**
         * The item at this position is cast to String; getItemViewType has already routed only
         * String items to this holder.
         */
        void bindDate(int i) {
            boolean rtlEnabled = AppSettings.isRtl();
            dateText.setText((String) items.get(i));
        }

        @Override
        public String toString() {
            return super.toString() + " '" + dateText.getText() + "'";
        }

    }

    public class ImageViewHolder extends CommentViewHolder {

        ImageView imageView;

        ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ImageViewAttachment);
        }

        /**
         * Image loader for the full-screen viewer: paths beginning with "http" go through Glide
         * with the spinner as placeholder, and anything else is opened as a local file with
         * Picasso.
         */
        private void loadImage(CircularProgressDrawable spinner, ImageView v, String fullPath) {
            if (fullPath.startsWith("http")) {
                RequestOptions options = new RequestOptions().placeholder(spinner);
                Glide.with(context)
                        .load(fullPath)
                        .apply(options)
                        .into(v);
            } else {
                File file = new File(fullPath);
                Picasso.get().load(file).into(v);
            }
        }

        /**
         * Opens a one-image viewer that animates from the thumbnail and loads through loadImage.
         */
        private void showImageViewer(String fullPath, CircularProgressDrawable spinner, View view) {
            new StfalconImageViewer.Builder<>(context, new String[] { fullPath }, (v, path) -> loadImage(spinner, v, path))
                    .withTransitionFrom(imageView).withBackgroundColor(Color.parseColor("#BF000000")).show();
        }

        @Override
        public void bind(int i) {
            super.bind(i);
            MediaFileInfo file = (MediaFileInfo)items.get(i);
            clsLogin login = SessionManager.getLogin();

            // Sizes are given in dp and converted to pixels; the spinner is started before it is
            // passed as the placeholder.
            CircularProgressDrawable spinner = new CircularProgressDrawable(context);
            spinner.setStrokeWidth(AppUtils.dpToPixels(5.0F));
            spinner.setCenterRadius(AppUtils.dpToPixels(30.0F));
            spinner.setColorSchemeColors(Color.GRAY);
            spinner.start();

            String path;

            if (file.getUid() != null) {
                path = UrlBuilder.getTaskUrl() + "FileDownload?SessionID=" + login.getSessionID() + "&FileUID=" + file.getUid() + "&FromComments=true&IsExpiredDoc=" + expired;
                RequestOptions options = new RequestOptions().placeholder(spinner);
                Glide.with(context)
                        .load(path)
                        .apply(options)
                        .into(imageView);
            } else {
                path = file.getDisplayName();
                File fileObj = new File(path);
                Picasso.get().load(fileObj).into(imageView);
            }

            imageView.setOnClickListener(v -> showImageViewer(path, spinner, v));
        }
    }

    /**
     * Link rows show the item's note underlined and open the linked correspondence when tapped.
     */
    public class LinkViewHolder extends CommentViewHolder implements View.OnClickListener {
        TextView linkText;

        LinkViewHolder(View view) {
            super(view);
            linkText = view.findViewById(R.id.linked_text_view);
            linkText.setOnClickListener(this);
            // The underline flag is OR-ed into the existing paint flags so other text flags are
            // kept.
            linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        @Override
        public void bind(int i) {
            super.bind(i);
            MediaFileInfo file = (MediaFileInfo)items.get(i);
            linkText.setText(file.getNote());
        }

        /**
         * Opening is allowed only when the decrypted privilege flag file reads exactly "true"
         * after trimming; a null read or any other text shows the privilege toast instead. The
         * description is passed as both activityUID and DocUID, with view page status.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            MediaFileInfo file = (MediaFileInfo)items.get(position);
            String lastDocIDFromShareData = DataBaseManager.readDecryptedFile(DataBaseManager.getPrivilegeFlagPath());
            if (lastDocIDFromShareData != null && lastDocIDFromShareData.trim().equals("true")) {
                Intent intent = new Intent(context, NewCorrespondenceActivity.class);
                intent.putExtra("LinkedCorrespondence", true);
                intent.putExtra("activityUID", file.getDescription());
                intent.putExtra("DocUID", file.getDescription());
                intent.putExtra("PageStatus", MailboxType.view);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, context.getString(R.string.open_correspondence_privilege),Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Audio rows: the download button starts a fetch, the play button toggles the shared player,
     * and seek-bar drags move the playback position.
     */
    public class AudioViewHolder extends CommentViewHolder implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

        TextView durationText;
        SeekBar seekBar;

        ImageView playButton, downloadButton;
        ProgressBar downloadProgress;

        AudioViewHolder(View view) {
            super(view);
            durationText = view.findViewById(R.id.tvPlaytime);
            seekBar = view.findViewById(R.id.seekBar);
            playButton = view.findViewById(R.id.imgPlay);
            downloadProgress = view.findViewById(R.id.ProgressBarDownload);
            downloadButton = view.findViewById(R.id.DownloadAudioImageView);

            seekBar.setOnSeekBarChangeListener(this);
            downloadButton.setOnClickListener(this);
            playButton.setOnClickListener(this);

            // onClick reads the holder back from this tag to hand it to togglePlayback.
            playButton.setTag(this);
        }


        /**
         * Returns 0 when read permission is missing, the file is absent or its duration cannot be
         * read. The caller then shows a zero duration.
         */
        private long getAudioDuration(String path) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int resulte = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (resulte != PackageManager.PERMISSION_GRANTED) {
                    return 0;
                }
            }
            File file = new File(path);
            if(!file.exists()){
                return 0;
            }
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                // extractMetadata gives the duration in milliseconds as text. A null result makes
                // parseLong throw NumberFormatException, a RuntimeException, which the catch turns
                // into 0.
                return Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException e) {
                return 0;
            } finally {
                try {
                    // Runs on both the success and the failure path so the retriever is always
                    // released.
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void bind(int i) {
            super.bind(i);
            MediaFileInfo file = (MediaFileInfo)items.get(i);
            File fileObj = new File(file.getDisplayName());
            if (file.getExistence() != ExistStatus.Downloading) {
                if (fileObj.exists() && fileObj.length() == 0) {
                    fileObj.delete();
                    file.setExistence(ExistStatus.NotExists);
                } else if (!fileObj.exists()) {
                    file.setExistence(ExistStatus.NotExists);
                }
            }

            // Only one of download button, play button or progress bar is visible for each status.
            switch (file.getExistence()) {

                case Exists:
                    downloadButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.GONE);
                    break;

                case NotExists:
                    downloadButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.GONE);
                    break;

                case Downloading:
                    downloadButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    break;
            }
            try {
                // reset the button if this item is not the playing item
                playButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                // Shows the file's total length. For the playing row, updatePlaybackProgress then
                // replaces it with elapsed time.
                durationText.setText(AppUtils.formatDuration(getAudioDuration(file.getDisplayName())));

                // The playing item may now sit in a different holder, so this holder takes over
                // and its controls are repainted. For other rows, if this holder was previously
                // the playing holder, the reset also removes pending ticks.
                if (i == playingPosition) {
                    playingHolder = this;
                    updatePlaybackProgress();
                } else {
                    CommentsAdapter.this.resetAudioHolder(this);
                }
            } catch (Exception e) {}

            // Text direction follows authorship: the value that the base bind treats as the author
            // name is compared with the logged-in user's name.
            if(currentUsername.equals(file.getModifiedDate().trim()))
                itemView.setTextDirection(View.TEXT_DIRECTION_LTR);
            else
                itemView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        @Override
        public void onClick(View v) {
            int i = getAdapterPosition();
            MediaFileInfo file = (MediaFileInfo)items.get(i);
            if (v.getId() == R.id.imgPlay) {
                togglePlayback(file, (AudioViewHolder)v.getTag(), i);
            } else if (v.getId() == R.id.DownloadAudioImageView) {
                CommentsAdapter.this.downloadAttachment(i);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && player != null && getAdapterPosition() == playingPosition) {
                player.seekTo((int) ((long) progress * player.getDuration() / 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


    /**
     * Shared base for every non-date row. It fills author, content and time, and sets spacing,
     * direction and bubble background.
     */
    public abstract class CommentViewHolder extends RecyclerView.ViewHolder {

        protected final View itemView;
        String currentUsername;

        final View contentContainer;
        final TextView usernameText, timeText, contentText;

        CommentViewHolder(View view) {
            super(view);

            itemView = view;
            contentContainer = view.findViewById(R.id.content_view);
            contentText = view.findViewById(R.id.contentTextView);
            usernameText = view.findViewById(R.id.Comment_username);
            timeText = view.findViewById(R.id.textView_commentTime);
            // Uses the rtl value current when the holder is created; bind compares the trimmed
            // author name against this.
            currentUsername = SessionManager.getLogin().getUserFullName(rtl).trim();
        }

        /**
         * Long-click handler. Returning false for empty content leaves the event unconsumed;
         * otherwise the trimmed text goes to the clipboard and a confirmation toast is shown.
         */
        private boolean copyContent(View v) {
            String content = contentText.getText().toString().trim();

            if (content.isEmpty()) {
                return false;
            }

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", content);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getResources().getString(R.string.copied_successfully), Toast.LENGTH_LONG).show();
            return true;
        }

        public void bind(int i) {

            String username, content, time;
            contentText.setOnLongClickListener(v -> copyContent(v));
            // Comments and files keep author, content and time in different getters, as the inline
            // notes say. Only file rows hide the content view when that text is blank.
            if (items.get(i) instanceof clsTaskComments) {
                clsTaskComments c = (clsTaskComments)items.get(i);
                username = c.getCommentUserID().trim(); // contains the username
                content = c.getText(); // contains the content
                time = c.getDateTime(); // contains the time
                contentText.setVisibility(View.VISIBLE);
            } else {
                MediaFileInfo file = (MediaFileInfo)items.get(i);
                username = file.getModifiedDate().trim(); // contains the username
                content = file.getServerUrl(); // contains the content
                time = file.getLocalPath(); // contains the time
                if (content == null || content.trim().isEmpty()) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                }

            }

            usernameText.setText(username);

            contentText.setText(content);
            // Padding is reset first because holders are recycled and may still carry spacing from
            // an earlier row.
            itemView.setPadding(0, 0, 0, 0);
            // Spacing applies only from index 2 and only when the previous item is not a date
            // header. For example, with a date, then a comment by A, then a comment by B, index 2
            // gets a 10 dp top gap because the authors differ case-insensitively.
            if (i > 1) {
                if (CommentsAdapter.this.getItemViewType(i - 1) != 0) {

                    String preusername = items.get(i - 1) instanceof clsTaskComments ? ((clsTaskComments)items.get(i - 1)).getCommentUserID() : ((MediaFileInfo)items.get(i - 1)).getModifiedDate();

                    if (!username.equalsIgnoreCase(preusername)) {
                        itemView.setPadding(0, (int) AppUtils.dpToPixels(10.0F), 0, 0);
                    }
                }
            }

            // The logged-in user's own entries are laid out left-to-right with their bubble, and
            // others right-to-left with the other bubble. contentContainer may be null when the
            // layout has no content_view.
            if (currentUsername.equals(username)) {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                if (contentContainer != null) {
                    contentContainer.setBackground(context.getResources().getDrawable(R.drawable.commentbackground));
                }
            } else {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                if (contentContainer != null) {
                    contentContainer.setBackground(context.getResources().getDrawable(R.drawable.othercommentbackground));
                }
            }

            // The time is shown wrapped in parentheses, with a leading space.
            timeText.setText( " (" + time + ")");
        }
    }
    /**
     * Generic attachment rows: they show the file name and a status icon, and a tap either
     * downloads the file or opens it in another app.
     */
    public class UnknownFileViewHolder extends CommentViewHolder implements View.OnClickListener {

        TextView nameText;
        View fileLayout;
        ImageView attachmentIcon;
        ProgressBar progressBar;

        UnknownFileViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.UnKnownFileProgressBar);
            nameText = view.findViewById(R.id.NameUnKnownFile);
            fileLayout = view.findViewById(R.id.fileLayout);
            attachmentIcon = view.findViewById(R.id.UnKnownFileViewAttachment);

            fileLayout.setOnClickListener(this);
        }

        @Override
        public void bind(int i) {
            super.bind(i);
            MediaFileInfo file = (MediaFileInfo)items.get(i);
            nameText.setText(file.getPath());

            File fileObj = new File(file.getDisplayName());
            if (file.getExistence() != ExistStatus.Downloading) {
                if (fileObj.exists() && fileObj.length() == 0) {
                    fileObj.delete();
                    file.setExistence(ExistStatus.NotExists);
                } else if (!fileObj.exists()) {
                    file.setExistence(ExistStatus.NotExists);
                }
            }

            // Attach icon when the file is present, download icon when it is absent, and spinner
            // only while downloading.
            switch (file.getExistence()) {

                case Exists:
                    attachmentIcon.setImageDrawable(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_file));
                    attachmentIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;

                case NotExists:
                    attachmentIcon.setImageDrawable(AppUtils.resolveThemeDrawable(context, R.attr.ic_download_voice));
                    attachmentIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;

                case Downloading:
                    attachmentIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // A tap while Downloading does nothing; NotExists starts the same fetch sequence as
            // downloadAttachment, and Exists opens the file.
            int i = getAdapterPosition();
            MediaFileInfo file = (MediaFileInfo)items.get(i);
            if (v.getId() == R.id.fileLayout) {

                if (file.getExistence() == ExistStatus.NotExists) {
                    clsLogin login = SessionManager.getLogin();
                    String url = UrlBuilder.getTaskUrl() + "FileDownload?SessionID=" + login.getSessionID() + "&FileUID=" + file.getUid() + "&FromComments=true";
                    // the session id is kept out of the log
                    Log.d("_Uri", "Download: " + url.replace("SessionID=" + login.getSessionID(), "SessionID=***"));
                    file.setExistence(ExistStatus.Downloading);
                    CommentsAdapter.this.notifyItemChanged(i);
                    requestDownload(file, i);

                } else if (file.getExistence() == ExistStatus.Exists) {

                    String path = file.getPath();
                    // Get extension of file
                    String extension = path.substring(path.lastIndexOf(".") + 1);
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension(extension);
                    // Unknown extensions fall back to a wildcard type so the chooser still lists
                    // viewers.
                    if (type == null)
                        type = "*/*";
                    File localPath = new File(file.getDisplayName());
                    // The FileProvider authority used here is the app's package name, so a
                    // provider with that authority has to be declared for this call to succeed.
                    Uri uri =  FileProvider.getUriForFile(context, context.getPackageName(), localPath);
                    Intent viewIntent = new Intent("android.intent.action.VIEW");

                    viewIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    viewIntent.setDataAndType(uri, type);
                    // Wrapped in a chooser so the user picks the viewing app each time.
                    Intent newIntent = Intent.createChooser(viewIntent, context.getResources().getString(R.string.select_application));
                    context.startActivity(newIntent);
                }
            }
        }


    }


    /**
     * Text comment rows: on top of the base bind, the author name is hidden for consecutive
     * comments by the same user.
     */
    public class TaskCommentViewHolder extends CommentViewHolder {

        private ImageView curveLine;

        TaskCommentViewHolder(View view) {
            super(view);
            curveLine = itemView.findViewById(R.id.CurveLine);
        }

        @Override
        public void bind(int i) {
            // The previous author is looked up only from index 2 and only when the previous item
            // is a clsTaskComments. Otherwise it stays empty, so the name shows. For example, two
            // consecutive comments by "A" and "a" hide the second name because the comparison
            // ignores case.
            super.bind(i);

            String username = "";
            if (i > 1 && items.get(i - 1) instanceof clsTaskComments) {
                username = ((clsTaskComments)items.get(i - 1)).getCommentUserID();
            }

            if (! ((clsTaskComments)items.get(i)).getCommentUserID().equalsIgnoreCase(username) ) {
                usernameText.setVisibility(View.VISIBLE);
            } else {
                usernameText.setVisibility(View.GONE);
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }

    }
}
