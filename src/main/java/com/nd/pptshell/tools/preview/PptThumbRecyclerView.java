/*
 * Hosts the slide thumbnail list inside a frame. It inflates a layout holding two ViewStubs;
 * setPptThumbView inflates the portrait stub as a one-column list or the landscape stub as a
 * two-column grid, and wires in a PptThumbAdapter. The public canLoad flag is shared with the
 * adapter and toggled by scroll state, so real thumbnails load only once scrolling stops. Tapping
 * a thumbnail records the page in GlobalParams, sends a skip order to the server and posts
 * SendOpenThumbViewEvent(false). While attached, the view listens on EventBus for
 * SlideTransCompleteEvent and then rebinds all rows.
 */
package com.nd.pptshell.tools.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.event.SendOpenThumbViewEvent;
import com.nd.pptshell.event.SlideTransCompleteEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PptThumbRecyclerView extends FrameLayout {
    /**
     * These values match the integers of the "orient" attribute; PORTRAIT is also the default.
     */
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    private int orientation = PORTRAIT;

    private Context mContext;

    private View pptThumbView;

    private RecyclerView recyclerView;
    private PptThumbAdapter pptThumbAdapter;

    /**
     * Starts true so that the first bind loads real thumbnails. The same instance is handed to the
     * adapter, so changes here reach it directly.
     */
    public AtomicBoolean canLoad = new AtomicBoolean(true);

    public PptThumbRecyclerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PptThumbRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAttributes(mContext, attrs);
        initView();
    }

    public PptThumbRecyclerView(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        getAttributes(mContext, attrs);
        initView();
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.previewView);
        // An absent attribute reads as 0, which is PORTRAIT.
        orientation = typedArray.getInt(R.styleable.previewView_orient, 0);
        typedArray.recycle();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Passing this frame as root attaches the layout and returns the frame itself, so later
        // stub lookups search the whole inflated layout.
        pptThumbView = inflater.inflate(R.layout.ppt_thumb, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard matters because EventBus throws when the same subscriber is registered twice,
        // and a view can be attached again after being detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlideTransCompleteEvent event) {
        // The adapter exists only after a stub has been inflated; events that arrive earlier are
        // ignored.
        if (pptThumbAdapter != null) {
            pptThumbAdapter.notifyDataSetChanged();
        }
    }

    public void setOrientation(int ori) {
        orientation = ori;
    }

    /**
     * Call setOrientation first, because the orientation chosen here picks the stub. Each stub can
     * be inflated only once: it is removed from the layout when inflated, so a second call with
     * the same orientation finds null.
     */
    public void setPptThumbView(final ArrayList<PPTThumbInfo> thumbs) {
        if (orientation == PORTRAIT) {
            final ViewStub stub = (ViewStub) pptThumbView.findViewById(R.id.vs_preview_port);
            // The listener must be set before inflate(), which calls it synchronously. That way
            // the adapter and recyclerView exist by the time the scroll code at the end of this
            // method runs.
            stub.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    pptThumbAdapter = new PptThumbAdapter(mContext,canLoad);
                    pptThumbAdapter.setData(thumbs);
                    pptThumbAdapter.setOnItemClickListener(new PptThumbAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Positions start at 0 and pages at 1, so tapping position 2 sends
                            // page 3.
                            GlobalParams.showingThumbPageNum = position+1;
                            TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendControlPPTSkipOrder(GlobalParams.showingThumbPageNum);
                            // This is the same event the fragment posts from its back button and
                            // on disconnect or PPT switch.
                            EventBus.getDefault().post(new SendOpenThumbViewEvent(false));
                        }
                    });
                    recyclerView = (RecyclerView) inflated.findViewById(R.id.thumb_recycler_port);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(pptThumbAdapter);
                    recyclerView.setHasFixedSize(true);
                    // Thumbnails are only loaded while the list is idle
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            switch (newState){
                                case RecyclerView.SCROLL_STATE_IDLE:
                                    // Rebinding every row lets rows that got only the default
                                    // drawable during the scroll now load their real thumbnails.
                                    canLoad.set(true);
                                    pptThumbAdapter.notifyDataSetChanged();
                                    break;
                                case RecyclerView.SCROLL_STATE_DRAGGING:
                                case RecyclerView.SCROLL_STATE_SETTLING:
                                    // Dragging and flinging both turn loading off, so rows bound
                                    // mid-scroll show the default drawable.
                                    canLoad.set(false);
                                    break;
                            }

                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Does nothing beyond the base call; loading depends on scroll state
                            // only.
                            super.onScrolled(recyclerView, dx, dy);
                        }
                    });

                }
            });
            stub.inflate();
        } else {
            final ViewStub stub = (ViewStub) pptThumbView.findViewById(R.id.vs_preview_land);
            stub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    pptThumbAdapter = new PptThumbAdapter(mContext,canLoad);
                    pptThumbAdapter.setData(thumbs);
                    pptThumbAdapter.setOnItemClickListener(new PptThumbAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            GlobalParams.showingThumbPageNum = position+1;
                            TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendControlPPTSkipOrder(GlobalParams.showingThumbPageNum);
                            EventBus.getDefault().post(new SendOpenThumbViewEvent(false));
                        }
                    });
                    recyclerView = (RecyclerView) inflated.findViewById(R.id.thumb_recycler_land);
                    // The landscape grid has two columns; click and scroll handling match the
                    // portrait branch.
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    recyclerView.setAdapter(pptThumbAdapter);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            switch (newState){
                                case RecyclerView.SCROLL_STATE_IDLE:
                                    canLoad.set(true);
                                    pptThumbAdapter.notifyDataSetChanged();
                                    break;
                                case RecyclerView.SCROLL_STATE_DRAGGING:
                                case RecyclerView.SCROLL_STATE_SETTLING:
                                    canLoad.set(false);
                                    break;
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                        }
                    });

                }
            });
            stub.inflate();
        }
        // With a null list the adapter still receives null, and no scroll is done.
        if (thumbs!=null){
            // The saved page maps to position page-1, so page 5 scrolls to position 4. Negative
            // pages or pages past the end of the list scroll to the top.
            if (GlobalParams.showingThumbPageNum<0||GlobalParams.showingThumbPageNum>thumbs.size()){
                recyclerView.scrollToPosition(0);
            }else {
                recyclerView.scrollToPosition(GlobalParams.showingThumbPageNum-1);
            }
        }
    }
}
