/*
 * Shows one short-video resource as a page with a cover image, title, author, vote count and like
 * control, and plays the video inline while the page is visible. The resource arrives through the
 * arguments and is read in onCreate; onViewCreated binds the views and builds the Video list.
 * onActivityCreated, setUserVisibleHint, single taps and a delayed ShortVideoStartPlayEvent all
 * call startPlay, which builds a VideoPlayer on first use and feeds it that list through a
 * ContentProvider. The playStatus field is shared between startPlay, stopPlay, the video listener
 * and the status-change event handler, and it decides whether a non-forced start may run. Votes go
 * through the presenter, and each result is posted as a ShortVideoVotesUpdateEvent whose handler
 * updates the count, the vote cache, the icon and the Lottie animation.
 */
package com.nd.pptshell.shortvideo.ui.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.commonsdk.bean.ndr.CustomProperties;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.ndr.NdrTiItem;
import com.nd.pptshell.commonsdk.utils.NdrUtils;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.collection.ShortVideoDataStatisticsHelper;
import com.nd.pptshell.shortvideo.common.Variable;
import com.nd.pptshell.shortvideo.data.bean.UcUserInfo;
import com.nd.pptshell.shortvideo.dependency.ShortVideoDependency;
import com.nd.pptshell.shortvideo.event.ShortVideoNetworkChangeEvent;
import com.nd.pptshell.shortvideo.event.ShortVideoStartPlayEvent;
import com.nd.pptshell.shortvideo.event.ShortVideoStatusChangeEvent;
import com.nd.pptshell.shortvideo.event.ShortVideoVotesUpdateEvent;
import com.nd.pptshell.shortvideo.ui.presenter.IShortVideoVotesContract;
import com.nd.pptshell.shortvideo.ui.presenter.impl.ShortVideoVotesPresenter;
import com.nd.pptshell.shortvideo.ui.view.listener.OnDoubleClickListener;
import com.nd.pptshell.shortvideo.util.SharedPreferencesHelper;
import com.nd.pptshell.shortvideo.util.ShortVideoDialogUtil;
import com.nd.pptshell.shortvideo.util.ShortVideoUtil;
import com.nd.pptshell.shortvideo.util.VotesCacheHelper;
import com.nd.sdp.ele.android.video.ContentProvider;
import com.nd.sdp.ele.android.video.VideoConfiguration;
import com.nd.sdp.ele.android.video.VideoPlayer;
import com.nd.sdp.ele.android.video.core.listener.OnContentLoadingListener;
import com.nd.sdp.ele.android.video.core.listener.OnVideoListener;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.delegate.ActivityDelegate;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.ScaleType;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShortVideoPlayDetailFragment extends Fragment implements IShortVideoVotesContract.IShortVideoVotesView {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Bundle key under which newInstance stores the resource and onCreate reads it back.
     */
    private static final String KEY_NDR_RESOURCE = "ndr_resource";

    private SurfaceView svVideo;
    private FrameLayout flVideo;
    private ImageView ivImg;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvLike;
    private ImageView ivLike;
    private ImageView ivPlay;
    private LottieAnimationView lavLike;

    /**
     * Both id and resId come from ndrRes.getId(): resId is set in initView and id in initData.
     */
    private String id;
    private String resId;
    private NdrResource ndrRes;
    /**
     * Built once in initData. A non-forced startPlay returns while it is empty, and the player
     * receives it from the ContentProvider when it starts.
     */
    private List<Video> videoUrlList;
    private ShortVideoVotesPresenter votesPresenter;
    /**
     * Weak reference to the context captured in onCreate. startPlay and the video callbacks stop
     * early once it has been cleared.
     */
    private WeakReference<Context> reference;
    /**
     * Set only in onActivityCreated. Until then a non-forced startPlay returns without playing.
     */
    private boolean isActivityCreate;
    /**
     * Filled from the player in onVideoPlayStart and passed to every statistics event. It is 0
     * until the first start reports a length.
     */
    private long videoLength;
    private boolean isFirstExeResumeOrPause = true;

    /**
     * Created by startPlay and nulled by stopPlay, so a null value means the next startPlay builds
     * a fresh player.
     */
    private VideoPlayer videoPlayer;

    /**
     * Written by setUserVisibleHint and setVisible. It gates non-forced playback, play-button
     * updates and the event handlers.
     */
    private boolean isVisible;

    /**
     * Created on the first setVotesAnim and kept attached to lavLike. Later animations only update
     * its vote flag.
     */
    private LottieAnimListener animListener;

    //手动控制播放状态
    public enum PlayStatus{
        //未开始播放
        NOT_START,
        //准备/缓冲
        PREPARE,
        //播放中
        PLAYING,
        //暂停
        PAUSE,
        //停止
        STOP
    }
    /**
     * Starts as STOP. startPlay sets PREPARE while building a player, onVideoPlayStart moves
     * PREPARE to PLAYING, status events switch between PLAYING and PAUSE, stopPlay resets it to
     * STOP, and a failed build leaves NOT_START.
     */
    private PlayStatus playStatus = PlayStatus.STOP;

    /**
     * Maps a vote or an un-vote to the Lottie asset path that setVotesAnim loads.
     */
    enum VoteLottie {
        VOTES("lottie/votes.json"),
        CANCEL_VOTES("lottie/cancel_votes.json");

        private VoteLottie(String animName) {
            this.animName = animName;
        }

        private String animName;

        public String getAnimName() {
            return animName;
        }
    }

    /**
     * The resource travels in the arguments bundle, not in a field, and onCreate reads it back
     * under KEY_NDR_RESOURCE.
     */
    public static ShortVideoPlayDetailFragment newInstance(NdrResource ndrRes) {

        ShortVideoPlayDetailFragment fragment = new ShortVideoPlayDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_NDR_RESOURCE, ndrRes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ShortVideoPlayDetailFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach ");
    }

    /**
     * The presenter is created here, before any views exist, because initView's author lookup and
     * vote query both go through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ndrRes = getArguments().getParcelable(KEY_NDR_RESOURCE);
        }
        votesPresenter = new ShortVideoVotesPresenter(getContext(), this);
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        reference = new WeakReference<>(getContext());
    }

    /**
     * Left empty, so this fragment writes no state of its own into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.item_short_video_recommend, container, false);
    }

    /**
     * Without a resource the views stay unbound and videoUrlList stays null.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated ");
        if (ndrRes != null) {
                initView(view);
                initData();
        }
    }

    /**
     * Marks the activity as created, then tries a non-forced start. That start still needs the
     * page to be visible, so a page that is not visible only gets the flag set. With no network, a
     * toast is shown instead.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated ");
        isActivityCreate = true;
        if (!NetworkUtils.isNetConnected(getContext())) {
            CommonToast.showShortToast(getContext(), R.string.network_error);
        } else {
            startPlay(false);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Log.d(TAG, "onAttachFragment ");
    }

    /**
     * This may arrive before the fragment is added. In that case, or when
     * Variable.iaAllowStartPlay is false or the page is hidden, the cover is shown again and any
     * player is stopped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        Log.d(TAG, "setUserVisibleHint isVisible： " + isVisible + "  title: " + (ndrRes != null ? getVideoTitle() : ""));
        if (!isAdded()) {
            Log.d(TAG, "setUserVisibleHint not add!!!");
        }
        // Example: the page becomes visible after being added and play is allowed, so
        // startPlay(false) runs and the play button is hidden at once.
        if (isVisible && isAdded() && Variable.iaAllowStartPlay) {
            startPlay(false);
            setPlayBtnVisibility(true);
        } else {
            if (ivImg != null) {
                ivImg.setVisibility(View.VISIBLE);
            }
            stopPlay();
        }
    }

    /**
     * Stops the player before tearing down, and clears the handler so a pending delayed start from
     * ShortVideoStartPlayEvent cannot call startPlay after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() ");
        stopPlay();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (votesPresenter != null) {
            votesPresenter.unsubscribe();
            votesPresenter = null;
        }
        if (playerHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
            playerHandler = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged() hidden： " + hidden);
    }

    /**
     * Runs only when ndrRes is present. It fills every label and the cover, and wires tap,
     * double-tap and like handling.
     */
    private void initView(View v) {
        svVideo = (SurfaceView) v.findViewById(R.id.sv_short_video_item_surfaceview);
        flVideo = (FrameLayout) v.findViewById(R.id.fr_short_video_item_video);
        ivImg = (ImageView) v.findViewById(R.id.iv_short_video_item_img);
        tvTitle = (TextView) v.findViewById(R.id.tv_short_video_item_title);
        tvAuthor = (TextView) v.findViewById(R.id.tv_short_video_item_author);
        tvLike = (TextView) v.findViewById(R.id.tv_short_video_item_like);
        ivLike = (ImageView) v.findViewById(R.id.iv_short_video_item_like);
        lavLike = (LottieAnimationView) v.findViewById(R.id.lav_short_video_item_like);

        ivPlay = (ImageView) v.findViewById(R.id.iv_short_video_item_play);

        resId = ndrRes.getId();

        Glide.with(getContext()).load(ShortVideoUtil.getThumbUrl(ndrRes)).into(ivImg);

        // Tries the title for the current language and country, and falls back to the first entry
        // the map's iterator returns. Example: {"zh-CN":"A","en-US":"B"} with the current value
        // "fr-FR" finds no entry and shows the first entry's value.
        if (ndrRes.getGlobalTitle() != null && ndrRes.getGlobalTitle().size() > 0) {
            String title = ndrRes.getGlobalTitle().get(ShortVideoDependency.getInstance().getCurrentLangAndCountry(getContext()));
            Map.Entry<String, String> defaultTitleMap = ndrRes.getGlobalTitle().entrySet().iterator().next();
            if (TextUtils.isEmpty(title) && defaultTitleMap != null) {
                title = defaultTitleMap.getValue();
            }
            tvTitle.setText(title);
        }
        displayAuthorName();
        CustomProperties properties = ndrRes.getResourceCustomProperties();
        if (properties != null) {
            // With no custom properties the count shows a plain 0 and skips the formatter.
            tvLike.setText(ShortVideoUtil.convertVotesCount(getContext(), ndrRes.getResourceCustomProperties().getPptVote()));
        } else {
            tvLike.setText(String.valueOf(0));
        }

        // A tap anywhere on the page goes through the double-click listener: a single tap toggles
        // play or pause, and a double tap votes.
        v.setOnClickListener(doubleClickListener);

        // For a logged-in user whose vote state is not cached yet, the server is asked and the
        // answer cached. In every other case the icon comes straight from the cache.
        if (ShortVideoDependency.getInstance().isLogin() && !VotesCacheHelper.isExistsVote(resId)) {
            getVotesResult(resId, null);
        } else {
            setVotesIcon(VotesCacheHelper.isVotes(resId));
        }
        lavLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when the click helper returns true for this tap.
                if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                    if (ShortVideoDependency.getInstance().isLogin()) {
                        if (!NetworkUtils.isNetConnected(getContext())) {
                            CommonToast.showShortToast(getContext(), R.string.network_error);
                        } else {
                            operateVotes(resId);
                        }
                    } else {
                        // For a guest, the dialog's confirm button opens login, and the login
                        // callback casts the vote afterwards. The vote statistic is recorded when
                        // the dialog is shown, before any login.
                        ShortVideoDialogUtil.showLoginTipDialog((Activity) getContext(), ndrRes, videoLength, new ShortVideoDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(Object... values) {
                                ShortVideoDependency.getInstance().startLoginActivity((Activity) getContext(), new Callback0() {
                                    @Override
                                    public void call() {
                                        castVote(resId);
                                    }
                                });
                            }
                        });
                        eventShortVideoVotes();
                    }
                }
            }
        });

        // Hidden at first; the video listener and setUserVisibleHint toggle it later.
        ivPlay.setVisibility(View.GONE);
    }

    /**
     * Runs after initView, so resId is already set by the time the list is built here.
     */
    private void initData() {
        id = ndrRes.getId();
        videoUrlList = getVideoUrlList(ndrRes);
    }

    /**
     * Looks up a user only when the author is empty and the creator is all digits. The name falls
     * back from nickname to full nickname, short nickname, user name, then a positive uid, and
     * finally the raw creator string. Example: creator "12345" whose user has no names or uid
     * shows "12345". The result is written back with setAuthor, so later calls skip the lookup.
     */
    private void displayAuthorName() {
        Log.d(TAG, "displayAuthorName Author: " + ndrRes.getAuthor());
        if (TextUtils.isEmpty(ndrRes.getAuthor()) && !TextUtils.isEmpty(ndrRes.getCreator()) && TextUtils.isDigitsOnly(ndrRes.getCreator())) {
            votesPresenter.getUserInfoById(Long.valueOf(ndrRes.getCreator()), new Callback1() {
                @Override
                public void call(Object o) {
                    UcUserInfo user = (UcUserInfo) o;
                    String author = "";
                    if (user != null) {
                        if (!TextUtils.isEmpty(user.getNickName())) {
                            author = user.getNickName();
                        } else if (!TextUtils.isEmpty(user.getNickNameFull())) {
                            author = user.getNickNameFull();
                        } else if (!TextUtils.isEmpty(user.getNickNameShort())) {
                            author = user.getNickNameShort();
                        } else if (!TextUtils.isEmpty(user.getUserName())) {
                            author = user.getUserName();
                        } else if (user.getUid() > 0) {
                            author = String.valueOf(user.getUid());
                        }
                    }
                    if (TextUtils.isEmpty(author)) {
                        author = ndrRes.getCreator();
                    }
                    tvAuthor.setText(author);
                    ndrRes.setAuthor(author);
                }
            });
        } else {
            tvAuthor.setText(ndrRes.getAuthor());
        }
    }

    /**
     * Toggles based on the cached state: when not voted it casts and records a vote statistic,
     * otherwise it cancels and records a cancel statistic.
     */
    private void operateVotes(String resId) {
        if (!VotesCacheHelper.isVotes(resId)) {
            castVote(resId);
            eventShortVideoVotes();
        } else {
            cancelVote(resId);
            ShortVideoDataStatisticsHelper.eventShortVideoCancelVotes(ndrRes, videoLength);
        }
    }

    /**
     * The callback receives the presenter's result flag. The update event is posted only while the
     * cache still says not voted, and onEvent then writes the voted state, so later responses for
     * the same resource post nothing.
     */
    private void castVote(String resId) {
        if (votesPresenter != null) {
            votesPresenter.castVote(NdrResourceType.ASSERTS_VIDEO, resId, new Callback1() {
                @Override
                public void call(Object o) {
                    boolean isVoted = (Boolean) o;
                    if (!VotesCacheHelper.isVotes(resId)) {
                        EventBus.getDefault().post(new ShortVideoVotesUpdateEvent(true, isVoted, ndrRes));
                    }
                }
            });
        }
    }

    /**
     * Mirrors castVote: the event is posted only while the cache still says voted.
     */
    private void cancelVote(String resId) {
        if (votesPresenter != null) {
            votesPresenter.cancelVote(resId, new Callback1() {
                @Override
                public void call(Object o) {
                    boolean isCancelled = (Boolean) o;
                    if (VotesCacheHelper.isVotes(resId)) {
                        EventBus.getDefault().post(new ShortVideoVotesUpdateEvent(false, isCancelled, ndrRes));
                    }
                }
            });
        }
    }

    /**
     * Caches the server's answer under the resource id and refreshes the icon without animation,
     * then forwards the answer to the optional callback (initView passes none).
     */
    private void getVotesResult(String resId, Callback1 votesCallback) {
        if (votesPresenter != null) {
            votesPresenter.getVotesResultByResId(resId, new Callback1() {
                @Override
                public void call(Object o) {
                    boolean isVotes = (Boolean) o;
                    VotesCacheHelper.saveVoting(ndrRes.getId(), isVotes);
                    setVotesIcon(isVotes);
                    if (votesCallback != null) {
                        votesCallback.call(isVotes);
                    }
                }
            });
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. It delays the start triggered
     * by ShortVideoStartPlayEvent and is cleared in onDestroy.
     */
    Handler playerHandler = new Handler();
    /**
     * isForce skips every gate except a cleared context. A non-forced call returns when: the
     * first-enter preference is unset or true, the fragment is not added, the activity is not
     * created, the page is hidden, there are no videos, a start is already in PREPARE or PLAYING,
     * or there is no network. Example: on a first launch the preference defaults to true, so only
     * forced calls play. An existing player is simply resumed.
     */
    public void startPlay(boolean isForce) {
        if (reference.get() == null) {
            stopPlay();
            return;
        }
        boolean isFirstEnter = SharedPreferencesHelper.getPreferences(getContext()).getBoolean("is_first_enter_short_video", true);
        if (!isForce && (isFirstEnter || !isAdded() || !isActivityCreate
                || !isVisible || CollectionUtils.isEmpty(videoUrlList) || playStatus.equals(PlayStatus.PREPARE) || playStatus.equals(PlayStatus.PLAYING)
                || !NetworkUtils.isNetConnected(getContext()))) {
            return;
        }
        if (videoPlayer == null) {

            // PREPARE is set before building, so overlapping non-forced calls return early.
            // resetProgress zeroes the saved positions so the new player starts from the
            // beginning.
            playStatus = PlayStatus.PREPARE;
            resetProgress();
            VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setPluginPath("plt_vd_configuration_override.xml").build();
            try {
                videoPlayer = new VideoPlayer.Builder()
                        .setAppDelegate(new ActivityDelegate((FragmentActivity) reference.get()) {
                            @Override
                            public boolean isFullScreen() {
                                return true;
                            }

                            @Override
                            public FragmentManager getFragmentManager() {
                                FragmentManager manager = null;
                                Log.d(TAG, "startPlay getFragmentManager isadd: " + isAdded() + " isDetached: " + isDetached());
                                try {
                                    if (isAdded()) {
                                        manager = getChildFragmentManager();
                                    }
                                } catch (Exception e) {

                                }
                                return manager;
                            }

                            @Override
                            public void finish(VideoPlayer player) {
                                try {
                                    stopPlay();
                                } catch (Exception e) {
                                    Log.e(TAG, "startPlay setAppDelegate", e);
                                }
                            }
                        }).setContainerId(R.id.fr_short_video_item_video).setConfiguration(videoConfiguration)
                        .build();
                // The video list is handed over only when the player application starts, through a
                // provider that completes at once with videoUrlList.
                videoPlayer.setOnVideoPlayerListener(new PluginApplication.OnApplicationListener<VideoPlayer>() {
                    @Override
                    public void onApplicationStart(VideoPlayer videoPlayer) {
                        videoPlayer.open(new ContentProvider() {
                            @Override
                            public void load(OnContentLoadingListener onContentLoadingListener) {
                                onContentLoadingListener.onContentLoadingComplete(videoUrlList);
                            }
                        });
                    }

                    @Override
                    public void onApplicationStop(VideoPlayer videoPlayer) {
                    }
                });
                videoPlayer.setVideoListener(videoListener);
                videoPlayer.setVideoCheckStrategyFlag(0);
                videoPlayer.setCoverUrl(ShortVideoUtil.getThumbUrl(ndrRes));
                videoPlayer.setScale(ScaleType.FitOriginal);
                videoPlayer.start();
            } catch (Exception e) {
                stopPlay();
                playStatus = PlayStatus.NOT_START;
                Log.w(TAG, "startPlay", e);
            }
        } else {
            // Resumes without touching playStatus. PLAYING comes back through
            // ShortVideoStatusChangeEvent.
            videoPlayer.play();
        }

        Log.d(TAG, "startPlay isDetached: " + isDetached());
    }

    /**
     * Does nothing when the fragment is not added or there is no player. The state read is only
     * logged, and playStatus is left for the status-change event to update.
     */
    public void pausePlay() {
        Log.d(TAG, "pausePlay  ");
        if (!isAdded() || videoPlayer == null) {
            return;
        }
        VideoState playerStatus = videoPlayer.getVideoState();
        Log.d(TAG, "pausePlay playerStatus: " + playerStatus.name() + " statusvalue: " + playerStatus);
        videoPlayer.pause();
    }

    /**
     * Pauses, then stops asynchronously, and logs any exception. The player reference is dropped
     * and playStatus becomes STOP in every case, so the next startPlay builds a new player. With
     * no player it only resets playStatus.
     */
    public void stopPlay() {
        Log.d(TAG, "stopPlay");
        if (videoPlayer != null) {
            try {
                videoPlayer.pause();
                videoPlayer.stopAsync(null);
            } catch (Exception e) {
                Log.w(TAG, "stopPlay", e);
            }
            videoPlayer = null;
        }
        playStatus = PlayStatus.STOP;
    }

    private VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Takes the first item flagged "source", converts its storage path, and URL-encodes only the
     * last path segment. Example: ".../dir/my clip.mp4" becomes ".../dir/my%20clip.mp4". It
     * returns "" when no item matches.
     */
    private String getVideoUrl(NdrResource ndrRes) {
        String videoUrl = "";
        String fileflag;
        if (ndrRes != null) {
            for (NdrTiItem tiItem : ndrRes.getTiItems()) {
                fileflag = tiItem.getFileFlag();
                if (fileflag.equals("source")) {
                    String url = NdrUtils.convertCsSourcePath(tiItem.getStorage());
                    String videoName = Uri.encode(url.substring(url.lastIndexOf("/") + 1));
                    String urlFront = url.substring(0, url.lastIndexOf("/") + 1);
                    Log.d(TAG, "getVideoUrl url: " + urlFront + videoName);
                    videoUrl = urlFront + videoName;
                    break;
                }
            }
        }
        return videoUrl;
    }

    /**
     * Builds one Video per item in order, with the same last-segment encoding. Example: items
     * [a.m3u8, b.mp4, c.mp4] give [b, a], and c is never looked at.
     */
    private List<Video> getVideoUrlList(NdrResource ndrRes) {
        List<Video> urlList = new ArrayList<>();
        String fileflag;
        if (ndrRes != null) {
            for (NdrTiItem tiItem : ndrRes.getTiItems()) {
                fileflag = tiItem.getFileFlag();
                Video video = new Video();
                String url = NdrUtils.convertCsSourcePath(tiItem.getStorage());
                String videoName = Uri.encode(url.substring(url.lastIndexOf("/") + 1));
                String urlFront = url.substring(0, url.lastIndexOf("/") + 1);
                Log.d(TAG, "getVideoUrl fileflag: " + fileflag + " url: " + urlFront + videoName);
                url = urlFront + videoName;
                // The id joins the current milliseconds with the encoded name, so two items built
                // in the same millisecond differ only by name.
                video.setVideoId(System.currentTimeMillis() + videoName);
                video.setVideoUrl(url);
                video.setLastPosition(Video.LastPositionType.Manual, 0);

                // an .mp4 entry goes first and ends the list
                if (videoName.endsWith(".mp4")) {
                    urlList.add(0, video);
                    return urlList;
                }

                urlList.add(video);
            }
        }
        return urlList;
    }

    /**
     * Sets every saved position to 0 so that a newly built player starts at the beginning.
     */
    private void resetProgress() {
        if (!CollectionUtils.isEmpty(videoUrlList)) {
            for (Video video : videoUrlList) {
                video.setLastPosition(0);
            }
        }
    }
    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    /**
     * Hides the cover and the play button once playback begins. It records the length and the
     * first-start statistic, loops the video when it finishes, and resets with a toast on error.
     */
    private OnVideoListener videoListener = new OnVideoListener() {
        @Override
        public boolean onBeforeVideoPlay(Video video, long time) {
            Log.d(TAG, "setVideoListener onBeforeVideoPlay");
            // UI work is skipped once the context has been cleared.
            if (reference.get() != null) {
                if (ivImg != null) {
                    ivImg.setVisibility(View.GONE);
                }
                if (isVisible) {
                    setPlayBtnVisibility(true);
                }
            }
            return false;
        }

        @Override
        public void onAfterVideoPlay(Video video, long time) {
            Log.d(TAG, "setVideoListener onAfterVideoPlay ");
        }

        @Override
        public void onVideoPrepare(VideoState videoState) {
            Log.d(TAG, "setVideoListener onVideoPrepare");
        }

        @Override
        public boolean onBeforeVideoPlayStart() {
            Log.d(TAG, "setVideoListener onBeforeVideoPlayStart");
            if (reference.get() != null) {
                if (isVisible) {
                    setPlayBtnVisibility(true);
                }
            }
            return false;
        }

        // The length is read off the main thread. Only the first start after a build finds
        // PREPARE, so only that start logs the start statistic and moves to PLAYING; a replay
        // after onVideoFinish finds another state and logs nothing.
        @Override
        public void onVideoPlayStart() {
            Log.d(TAG, "setVideoListener onVideoPlayStart");
            if (reference.get() != null) {
                getVideoLength(new Callback1() {
                    @Override
                    public void call(Object o) {
                        long total = (long)o;
                        Log.d(TAG, "setVideoListener onVideoPlayStart videolength: " + total);
                        Log.d(TAG, "setVideoListener onVideoPlayStart playStatus: " + String.valueOf(playStatus));
                        videoLength = total;
                        if (playStatus.equals(PlayStatus.PREPARE)) {
                            ShortVideoDataStatisticsHelper.eventShortVideoStartPlay(ndrRes, videoLength);
                            playStatus = PlayStatus.PLAYING;
                        }
                    }
                });
            }
        }

        @Override
        public void onVideoLoading(float v) {

        }

        @Override
        public void onVideoLoadingRate(float v) {

        }

        // Each seek is recorded with the current length before the player handles it.
        @Override
        public boolean onBeforeVideoSeek(long l) {
            Log.d(TAG, "setVideoListener onBeforeVideoSeek");
            ShortVideoDataStatisticsHelper.eventShortVideoChangeProgress(ndrRes, videoLength);
            return false;
        }

        @Override
        public void onVideoSeek(long l) {

        }

        @Override
        public void onVideoPositionChanged() {

        }

        // Shows the play button on the visible page when a pause is about to happen.
        @Override
        public boolean onBeforeVideoPause() {
            Log.d(TAG, "setVideoListener onBeforeVideoPause");
            if (reference.get() != null) {
                if (isVisible) {
                    setPlayBtnVisibility(false);
                }
            }
            return false;
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "setVideoListener onVideoPause");
        }

        @Override
        public void onVideoPlayerStop() {

        }

        // Loops playback: after 200 ms it replays from 0 if the player still exists. If stopPlay
        // ran in between, the null check skips the replay.
        @Override
        public void onVideoFinish(VideoState videoState) {
            if (reference.get() != null) {
                flVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPlayer != null) {
                            videoPlayer.replayVideo(0);
                        }
                    }
                }, 200);
            }
        }

        // Stopping first leaves STOP, so a later tap can build a new player. The toast tells a
        // lost network apart from other failures.
        @Override
        public void onPlayError(VideoState videoState, ErrorInfo errorInfo) {
            stopPlay();
            if (reference.get() != null) {
                if (ivImg != null) {
                    ivImg.setVisibility(View.VISIBLE);
                }
                if (!NetworkUtils.isNetConnected(getContext())) {
                    CommonToast.showShortToast(getContext(), R.string.network_error);
                } else {
                    CommonToast.showShortToast(getContext(), R.string.short_video_play_failed);
                }
                Log.e(TAG, "startPlay OnVideoListener onPlayError", errorInfo.getCauseException());
            }
        }

        @Override
        public void onPlayErrorFinish(ErrorInfo errorInfo) {
        }
    };

    /**
     * A single tap pauses while PLAYING; in any other state it runs a non-forced start, which
     * resumes an existing player or builds one. A double tap only casts a vote, for a logged-in
     * user who has not voted; it never cancels one.
     */
    private OnDoubleClickListener.DoubleClickCallback doubleClickCallback = new OnDoubleClickListener.DoubleClickCallback() {
        @Override
        public void onSingleClick() {
            Log.d(TAG, "onSingleClick playStatus: " + playStatus);
            if (playStatus.equals(PlayStatus.PLAYING)) {
                pausePlay();
            } else {
                startPlay(false);
            }
        }

        @Override
        public void onDoubleClick() {
            if (ShortVideoDependency.getInstance().isLogin() && !VotesCacheHelper.isVotes(resId)) {
                castVote(resId);
            }
        }
    };
    /**
     * Field initializers run in textual order, so doubleClickCallback is already assigned when
     * this listener is built.
     */
    private OnDoubleClickListener doubleClickListener = new OnDoubleClickListener(doubleClickCallback);

    /**
     * Cancels any running animation and loads the matching asset. The listener is attached only
     * once and then told which kind of animation is playing.
     */
    public void setVotesAnim(boolean isVotes) {
        if (lavLike != null) {
            lavLike.cancelAnimation();
            lavLike.setAnimation(isVotes ? VoteLottie.VOTES.getAnimName() : VoteLottie.CANCEL_VOTES.getAnimName());
            if (animListener == null) {
                animListener = new LottieAnimListener();
                lavLike.addAnimatorListener(animListener);
            }
            animListener.setVotes(isVotes);
            lavLike.playAnimation();
        }
    }

    /**
     * Sets the icon directly without animation; it is used for the initial state.
     */
    public void setVotesIcon(boolean isVotes) {
        if (ivLike != null) {
            ivLike.setImageResource(isVotes ? R.drawable.ic_short_video_votes : R.drawable.ic_short_video_un_votes);
        }
    }
    /**
     * true hides the button because the video is playing; false shows it.
     */
    public void setPlayBtnVisibility(boolean isPlaying) {
        Log.d(TAG, "setPlayBtnVisibility isPlaying: " + isPlaying);
        if (ivPlay != null) {
            ivPlay.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
            Log.d(TAG, "setPlayBtnVisibility ivPlay != null ");
        }
    }

    /**
     * When a vote animation ends, the voted icon is set. For an un-vote, onEvent has already set
     * the un-voted icon before the animation starts.
     */
    private class LottieAnimListener implements Animator.AnimatorListener {
        private boolean isVotes;
        public void setVotes(boolean isVotes) {
            this.isVotes = isVotes;
        }
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isVotes) {
                ivLike.setImageResource(R.drawable.ic_short_video_votes);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Reads the length on an io thread and delivers it on the main thread. It reports 0 when the
     * player is gone at that moment, and on error it only logs, without calling the callback.
     */
    private void getVideoLength(Callback1 callback) {
        Observable.just("").map(new Func1<String, Long>() {
            @Override
            public Long call(String s) {
                return videoPlayer != null ? Long.valueOf(videoPlayer.getLength()) : 0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                com.nd.pptshell.common.log.Log.e(TAG, "setProgress onError ", e);
            }

            @Override
            public void onNext(Long total) {
                if (callback != null) {
                    callback.call(total);
                }
            }
        });
    }

    private void eventShortVideoVotes() {
        ShortVideoDataStatisticsHelper.eventShortVideoVotes(ndrRes, videoLength);
    }

    /**
     * Records the current playback time with the switch direction. It does nothing without a
     * resource or a player.
     */
    public void eventShortVideoSwitch(int direction) {
        if (ndrRes == null || videoPlayer == null) {
            return;
        }
        Log.d(TAG, "eventShortVideoSwitch direction: " + direction + " getTime: " + videoPlayer.getTime());
        ShortVideoDataStatisticsHelper.eventShortVideoSwitch(videoPlayer.getTime(), direction);
    }

    @Override
    public void showToast(int resId) {
        CommonToast.showShortToast(getContext(), resId);
    }

    @Override
    public void showVotesAnim() {

    }

    @Override
    public void showCancelVotesAnim() {

    }

    @Override
    public void setPresenter(IShortVideoVotesContract.IShortVideoVotesPresenter presenter) {

    }

    /**
     * Ignores events for other resources. When the event's operated flag is false, the stored vote
     * count and the label each move by one; for example the label "12" becomes "13" on a vote. The
     * state is then cached, an un-vote sets its icon at once, and the animation plays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortVideoVotesUpdateEvent event) {
        if (ndrRes != null && ndrRes.getId().equals(event.getNdrRes().getId())) {
            boolean isVote = event.isVotes();
            if (!event.isOperated()) {
                CustomProperties properties = ndrRes.getResourceCustomProperties();
                if (properties != null) {
                    int votes = properties.getPptVote();
                    votes += isVote ? 1 : -1;
                    properties.setPptVote(votes);
                }
                tvLike.setText(String.valueOf(isVote ? Integer.valueOf(tvLike.getText().toString()) + 1 : Integer.valueOf(tvLike.getText().toString()) - 1));
            }

            VotesCacheHelper.saveVoting(ndrRes.getId(), isVote);
            if (!isVote) {
                ivLike.setImageResource(R.drawable.ic_short_video_un_votes);
            }
            setVotesAnim(isVote);
        }
    }

    /**
     * Maps the event to PLAYING or PAUSE. The change applies only on the visible page while the
     * state is already PLAYING or PAUSE and differs from the new one, so the statistic is recorded
     * once per real change. PREPARE, STOP and NOT_START are never changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortVideoStatusChangeEvent event) {
        Log.d(TAG, "ShortVideoStatusChangeEvent isPlaying: " + event.isPlaying());
        Log.d(TAG, "ShortVideoStatusChangeEvent playStatus: " + playStatus + " isVisible: " + isVisible);
        PlayStatus status;
        if (event.isPlaying()) {
            status = PlayStatus.PLAYING;
        } else {
            status = PlayStatus.PAUSE;
        }
        if (isVisible && (playStatus.equals(PlayStatus.PLAYING) || playStatus.equals(PlayStatus.PAUSE)) && !playStatus.equals(status)) {
            ShortVideoDataStatisticsHelper.eventShortVideoResumeOrPause(ndrRes, videoLength);
            playStatus = status;
        }
    }

    /**
     * Only the visible page shows the toast, and only when the network is down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShortVideoNetworkChangeEvent event) {
        if (isVisible && !NetworkUtils.isNetConnected(getContext())) {
            CommonToast.showShortToast(getContext(), R.string.network_error);
        }
    }



    /**
     * Every registered page receives this event. After 100 ms each one tries a non-forced start,
     * and the gates in startPlay let only an added, visible page with network actually play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortVideoStartPlayEvent event) {
        Log.d(TAG, "ShortVideoStartPlayEvent title: " + getVideoTitle());
        playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "ShortVideoStartPlayEvent iaAllowStartPlay: " + Variable.iaAllowStartPlay);
                if (Variable.iaAllowStartPlay) {
                    startPlay(false);
                }
            }
        }, 100);
    }

    /**
     * Unlike initView, it does not fall back to another entry, so it returns null when there is no
     * title map or no entry for the current locale. It expects ndrRes to be non-null.
     */
    public String getVideoTitle() {
        return ndrRes.getGlobalTitle() != null ? ndrRes.getGlobalTitle().get(ShortVideoDependency.getInstance().getCurrentLangAndCountry(getContext())) : null;
    }

    /**
     * Only sets the flag; unlike setUserVisibleHint, it neither starts nor stops playback.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

}
