/*
 * Turns interactive-class notifications into local UI actions. Each InteractClassEvent is routed
 * first by its tool type (quick answer, screen push, course training, random selection, roster)
 * and then by its operation code. The handler then shows or dismisses a dialog, starts or finishes
 * an activity, updates shared values in ConstantUtils and StudentDataManager, posts an EventBus
 * event, or asks the server for an answer file. Payloads arrive in event.padding with the data
 * starting at byte 8; most bodies are decoded as UTF-8 and mapped with Gson, sometimes after
 * org.json pulls out a nested "students" array. Student lists and progress updates can span
 * several packets. mergeData appends these into static buffers until the final packet sets a
 * completion flag, which onEvent consumes and resets, so all instances share one reassembly state
 * per message kind.
 */
package com.nd.pptshell.tools.interactclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.pptshell.AnswerStudentListActivity;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.RandomDisplayActivity;
import com.nd.pptshell.bean.RandomRange;
import com.nd.pptshell.bean.StudentInfo;
import com.nd.pptshell.bean.StudentTag;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.AnswerProcessAllStudentInfoEvent;
import com.nd.pptshell.event.AnswerProcessCloseEvent;
import com.nd.pptshell.event.AnswerProcessCommitChangeEvent;
import com.nd.pptshell.event.AnswerProcessStudentChangedEvent;
import com.nd.pptshell.event.AnswerProcessStudentTagEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.InteractClassEvent;
import com.nd.pptshell.event.RandomRangeEvent;
import com.nd.pptshell.event.RandomStudentBeginEvent;
import com.nd.pptshell.event.RandomStudentCloseEvent;
import com.nd.pptshell.event.RandomStudentFailBeginEvent;
import com.nd.pptshell.event.StudentAnswerContentEvent;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.answerprogress.StudentDataManager;
import com.nd.pptshell.tools.answerprogress.bean.AnswerDetail;
import com.nd.pptshell.tools.answerprogress.bean.AnswerDetailData;
import com.nd.pptshell.tools.answerprogress.bean.AnswerDetailDataInfo;
import com.nd.pptshell.tools.answerprogress.bean.AnswerLiveStatus;
import com.nd.pptshell.tools.answerprogress.bean.AnswerType;
import com.nd.pptshell.tools.answerprogress.bean.Student;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.view.dialog.base.DialogLifeCycleManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state of its own; everything it remembers between events lives in the static
 * fields below or in ConstantUtils and StudentDataManager.
 */
public class ResponseInteractHelper {

    /**
     * Operation codes are read once from the enum. The same code means different things under
     * different event types, so every branch tests event.type before event.cmd. The random_fail
     * branch also compares its failure-type field against open and begin.
     */
    private static final int open = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_OPEN.getValue();
    private static final int close = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_CLOSE.getValue();
    private static final int begin = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_BEGIN.getValue();
    private static final int end = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_END.getValue();
    private static final int btn_sate = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_BTN_SATE.getValue();
    private static final int send_success = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_SEND_SUCCESS.getValue();
    private static final int send_fail = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_SEND_FAIL.getValue();
    private static final int nostudent = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_NOSTUDENT.getValue();
    private static final int answer_rate = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ANSWER_RATE.getValue();
    private static final int exit = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_EXIT.getValue();
    private static final int random_result = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_RANDOM_RESULT.getValue();
    private static final int random_fail = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_RANDOM_FAIL.getValue();
    private static final int answer_student_info = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ALL_STUDENTS.getValue();
    private static final int answer_student_change = PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ANSWER_STUDENTS_CHANGE.getValue();
    private static final int answer_student_process_change= PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ANSWER_PROCESS_CHANGE.getValue();
    private static final int answer_student_content= PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ANSWER_STUDENTS_CONTENT.getValue();
    private static final int answer_student_tag= PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ANSWER_STUDENTS_TAG.getValue();
    private static final int answer_type= PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_ANSWER_BEGIN_INFO.getValue();
    private static final int random_range_btn= PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_RANDOM_RANGE_BTN.getValue();
    private static final int student_list= PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_STUDENT_LIST.getValue();

    /**
     * Completion flags for the three multi-packet messages. mergeData sets one when the last
     * packet of its kind arrives, and onEvent clears it after parsing, so a flag is true only
     * between those two steps.
     */
    private static boolean isFinshStudentAll = false;
    private static boolean isFinshStudentStateChange = false;
    private static boolean isFinshStudentProcessChange = false;
    /**
     * Accumulators for the same three messages. Each grows chunk by chunk and is reset to empty
     * once the assembled text has been parsed and posted.
     */
    private static String resultStudentAll = "";
    private static String resultStudentStateChange = "";
    private static String resultStudentProcessChange = "";
    private static boolean isContentFirst = true;

    public ResponseInteractHelper() {
    }

    /**
     * Handles one event, using activity as the context for dialogs and intents. Within each type
     * block, event.cmd is matched against the codes above, and a code with no matching branch is
     * ignored.
     */
    public void onEvent(InteractClassEvent event, Activity activity) {
        // 快速应答
        if (event.type == PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER.getValue()) {
            if (event.cmd == begin) {
                // Other mutually exclusive tools are closed before the quick-answer progress view
                // is shown.
                EventBus.getDefault().post(new CloseMutexToolsEvent(Command.QUICK_ANSWER));
                QuickAnswerTool.showQuickAnswering(activity);
            } else if (event.cmd == end) {
                // End swaps the progress view for the restart-or-close dialog, while close below
                // dismisses both. btn_sate is accepted but changes nothing.
                QuickAnswerTool.dismissQuickAnswering();
                QuickAnswerTool.showReStartAndCloseDialog(activity);
            } else if (event.cmd == close) {
                QuickAnswerTool.dismissQuickAnswering();
                QuickAnswerTool.dismissRestartDialog();
            } else if (event.cmd == btn_sate) {

            }
        }

        // 推屏
        if (event.type == PPTShellInteractClassTypeOrder.INTERACTCLASS_PUSHSCREEN.getValue()) {
            if (event.cmd == begin) {
                // Each screen-push result creates a fresh PushScreenTool to show its dialog. End
                // and close both remove that dialog through its tag "PushScreenDialog".
                PushScreenTool pushScreenTool = new PushScreenTool();
                pushScreenTool.showPushScreenDoingDialog(activity);
            } else if (event.cmd == send_success) {
                PushScreenTool pushScreenTool = new PushScreenTool();
                pushScreenTool.showPushScreenSuccessDialog(activity);
            } else if (event.cmd == send_fail) {
                PushScreenTool pushScreenTool = new PushScreenTool();
                pushScreenTool.showPushScreenFailDialog(activity);
            } else if (event.cmd == nostudent) {
                PushScreenTool pushScreenTool = new PushScreenTool();
                pushScreenTool.showPushScreenNoStudentDialog(activity);
            } else if (event.cmd == end || event.cmd == close) {
                DialogLifeCycleManager.getInstance().dismiss("PushScreenDialog");
            } else if (event.cmd == btn_sate) {
                // The button state is the integer ByteUtil reads at offset 8, just past the
                // header, and it is stored globally rather than applied here.
                ConstantUtils.INTERACTCLASS_PUSH_SCREEN_BTN_STATE = ByteUtil.byte2Int(event.padding, 8);
            }
        }

        /**
         * 以下收到的回调处理是课堂教学（推题答题）的
         */
        if (event.type == PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING.getValue()) {
            if (event.cmd == begin) {
                // Starting a course-training task first closes any other mutually exclusive tool.
                EventBus.getDefault().post(new CloseMutexToolsEvent(Command.SEND_TASK));
            } else if (event.cmd == answer_type) {
                String result = "";
                try {
                    // The body starts at offset 8 and leaves out the final 2 bytes, so a 30-byte
                    // padding decodes 20 bytes. The question type saved here is read later, when
                    // answer content arrives, to decide whether MD5 is set.
                    result = new String(event.padding, 8, event.padding.length - 10, "UTF-8");
                    Gson gson = new Gson();
                    ConstantUtils.INTERACTCLASS_ANSWER_TYPE = gson.fromJson(result, AnswerType.class).getQuestion_type();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (event.cmd == send_success) {
                SendTaskTool sendTaskTool = new SendTaskTool();
                sendTaskTool.showSendTaskSuccessDialog(activity);
            } else if (event.cmd == send_fail) {
                SendTaskTool sendTaskTool = new SendTaskTool();
                sendTaskTool.showSendTaskFailDialog(activity);
            } else if (event.cmd == nostudent) {
                SendTaskTool sendTaskTool = new SendTaskTool();
                sendTaskTool.showSendTaskNoStudentDialog(activity);
            } else if (event.cmd == btn_sate) {
                ConstantUtils.INTERACTCLASS_SEND_TASK_BTN_STATE = ByteUtil.byte2Int(event.padding, 8);
            } else if (event.cmd == answer_rate) {
                // A value of 1 opens the answer-progress list. Any other value closes that screen
                // with EndAPActivity, whereas the end code below sends EndAP.
                int showOrhide = ByteUtil.byte2Int(event.padding, 8);
                Log.e("INTERACTCLASS", answer_rate + " | " + showOrhide);
                if (showOrhide == 1) {
                    activity.startActivity(new Intent(activity, AnswerStudentListActivity.class));
                } else {
                    AnswerProcessCloseEvent eventClose = new AnswerProcessCloseEvent(AnswerProcessCloseEvent.EndState.EndAPActivity);
                    EventBus.getDefault().post(eventClose);
                }
            } else if (event.cmd == end) {
                AnswerProcessCloseEvent eventClose = new AnswerProcessCloseEvent(AnswerProcessCloseEvent.EndState.EndAP);
                EventBus.getDefault().post(eventClose);
            } else if (event.cmd == exit) {
                // 推题窗口隐藏
                SendTaskTool sendTaskTool = new SendTaskTool();
                // Exit hides the task dialog and drops both the current and previous answer
                // content.
                sendTaskTool.hideExitTaskDialog();
                // 清理答题内容数据和已接收的图片文件
                StudentDataManager.contentData.clear();
                StudentDataManager.contentDataLast.clear();

                // Clearing both lists and deleting the received image folder together means the
                // next content message starts with lenLast at zero and requests every file again.
                if (FileUtils.isFileExist(FilePathUtils.IMAGE_CONTENT_RECV_PATH)) {
                    FileUtils.delectFiles(FilePathUtils.IMAGE_CONTENT_RECV_PATH);
                }

            } else if (event.cmd == answer_student_info) {//学生信息（分包接收）
                // Each packet only adds its chunk. Nothing is parsed until mergeData reports the
                // final packet, so earlier packets return here without posting anything.
                resultStudentAll = mergeData(event.padding, resultStudentAll, answer_student_info);
                if (isFinshStudentAll) {
                    if (resultStudentAll.startsWith("Failed")) {
                        // The error text is what follows the first colon. For "Failed:timeout",
                        // index is 7 and the message is "timeout". With no colon, indexOf gives
                        // -1, index becomes 0 and the whole string is sent.
                        int index = resultStudentAll.indexOf(":") + 1;
                        String errorMsg = resultStudentAll.substring(index, resultStudentAll.length());
                        EventBus.getDefault().post(new AnswerProcessAllStudentInfoEvent(null, errorMsg));
                    } else {
                        try {
                            // The assembled text is an object whose "students" array is
                            // re-serialized for Gson. If it is not valid JSON, the exception is
                            // only logged and Gson receives the raw text instead.
                            JSONObject jsonObject = new JSONObject(resultStudentAll);
                            resultStudentAll = jsonObject.optJSONArray("students").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        ArrayList<Student> listStudent = gson.fromJson(resultStudentAll,
                                new TypeToken<ArrayList<Student>>() {
                                }.getType());
                        AnswerProcessAllStudentInfoEvent eventInfo = new AnswerProcessAllStudentInfoEvent(listStudent, null);
                        EventBus.getDefault().post(eventInfo);
                    }
                    // The buffer and flag are cleared on both the failure and success paths, so
                    // the next message assembles from scratch.
                    resultStudentAll = "";
                    isFinshStudentAll = false;
                }
            } else if (event.cmd == answer_student_change) {//学生状态改变
                // This is the same reassembly as the full student list, but with no Failed check;
                // the parsed list goes out as a change event.
                resultStudentStateChange = mergeData(event.padding, resultStudentStateChange, answer_student_change);
                if (isFinshStudentStateChange) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStudentStateChange);
                        resultStudentStateChange = jsonObject.optJSONArray("students").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    ArrayList<Student> listStudent = gson.fromJson(resultStudentStateChange,
                            new TypeToken<ArrayList<Student>>() {
                            }.getType());
                    AnswerProcessStudentChangedEvent eventInfo = new AnswerProcessStudentChangedEvent(listStudent);
                    EventBus.getDefault().post(eventInfo);
                    resultStudentStateChange = "";
                    isFinshStudentStateChange = false;
                }
            } else if (event.cmd == answer_student_process_change) {//学生答题进度改变
                resultStudentProcessChange = mergeData(event.padding, resultStudentProcessChange, answer_student_process_change);
                if (isFinshStudentProcessChange) {
                    try {
                        // The assembled text is passed through JSONObject before Gson maps it to
                        // AnswerLiveStatus. On a parse error, the raw text is used unchanged.
                        resultStudentProcessChange = new JSONObject(resultStudentProcessChange).toString().trim();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    AnswerLiveStatus answerProgress = gson.fromJson(resultStudentProcessChange, AnswerLiveStatus.class);
                    EventBus.getDefault().post(new AnswerProcessCommitChangeEvent(answerProgress));
                    resultStudentProcessChange = "";
                    isFinshStudentProcessChange = false;
                }
            } else if (event.cmd == answer_student_content) {//获取学生答题内容
                String result = "";
                try {
                    // Same slice as the question-type body: from offset 8, dropping the last 2
                    // bytes.
                    result = new String(event.padding, 8, event.padding.length - 10, "UTF-8");
                    Log.w("ResponseInteractHelper", result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // A reply starting with Failed carries its message after the first colon, handled
                // as for the student list.
                if (result.startsWith("Failed")) {
                    int index = result.indexOf(":") + 1;
                    String errorMsg = result.substring(index, result.length());
                    EventBus.getDefault().post(new StudentAnswerContentEvent(null,null, errorMsg));
                } else {
                    Gson gson = new Gson();
                    AnswerDetail answerProgress = gson.fromJson(result, AnswerDetail.class);
                    if (answerProgress != null) {
                        AnswerDetailData dataInfo = answerProgress.getDataInfo();
                        if (dataInfo != null) {
                            List<AnswerDetailDataInfo> data = dataInfo.getData();
                            // contentData now refers to this same list, so writes through
                            // data.get(i) and contentData.get(i) reach the same objects.
                            StudentDataManager.contentData = data;
                            if (data != null && !data.isEmpty()) {
                                List<String> pathList = new ArrayList<>();
                                String summaryStr = answerProgress.getSummary();
                                // summary is a comma-separated list of digests matched to data by
                                // position. Item i takes entry i, so it needs at least len
                                // entries.
                                String[] sumarys = summaryStr.split(",");
                                int len = data.size();
                                int lenLast = StudentDataManager.contentDataLast.size();
                                // 第一次发送
                                if(lenLast == 0){

                                    // With no previous content every item is new: each path is
                                    // queued for download, and its digest and file name are
                                    // recorded.
                                    for(int i = 0;i<len;i++){
                                        AnswerDetailDataInfo info = data.get(i);
                                        info.setMd5(sumarys[i]);
                                        pathList.add(info.getPath());
                                        String temp = info.getPath();
                                        String name = getFileName(temp);
                                        StudentDataManager.contentData.get(i).setFileName(name);
                                    }

                                }else{

                                        //  重新发送命令
                                        for(int i = 0 ;i < len; i++){
                                            // Digests are stored on every item before the inner
                                            // search so they can be compared against
                                            // contentDataLast.
                                            AnswerDetailDataInfo info = data.get(i);
                                            info.setMd5(sumarys[i]);
                                            StudentDataManager.contentData.get(i).setMd5(sumarys[i]);

                                            // Matching is by digest, not by position, so an answer
                                            // that moved from the second page to the first still
                                            // reuses its file. Only the first equal digest found
                                            // is used.
                                            for(int j = 0; j < lenLast;j++){
                                                AnswerDetailDataInfo infoLast = StudentDataManager.contentDataLast.get(j);
                                                if(info.getMd5().equals(infoLast.getMd5())){
                                                    //  摘要相同，复用上次的本地文件
                                                    StudentDataManager.contentData.get(i).setLocal(infoLast.getLocal());
                                                    break;
                                                }

                                            }

                                            String temp = info.getPath();
                                            String name = getFileName(temp);
                                            StudentDataManager.contentData.get(i).setFileName(name);
                                        }
                                        int lenData = StudentDataManager.contentData.size();
                                        // This pass runs after all matching, so the queue follows
                                        // contentData order. For example, if items 0 and 2 were
                                        // reused and item 1 is new, only item 1's path is queued.
                                        for (int i = 0; i < lenData; i++) {
                                            AnswerDetailDataInfo info = StudentDataManager.contentData.get(i);
                                            // 没有本地文件的需要重新请求
                                            if(TextUtils.isEmpty(info.getLocal())){
                                                pathList.add(info.getPath());
                                            }
                                        }



                                }

                                // The page count becomes the number of items and SUMMARY is reset.
                                // MD5 takes the first item's digest except for composition
                                // questions, which depends on answer_type having set the question
                                // type earlier.
                                ConstantUtils.INTERACTCLASS_ANSWER_PAGE_NUM = len;
                                ConstantUtils.SUMMARY = "";
                                if (!ConstantUtils.INTERACTCLASS_ANSWER_TYPE.equals("composition")) {
                                    ConstantUtils.MD5 = data.get(0).getMd5();
                                }

                                // 请求图片文件
                                if (pathList.size() != 0) {
                                    // Only the first queued path is requested from the server
                                    // here.
                                    TalkWithServer.getInstance().getSendInteractClassOrder().SendInteractCourseTrainingStudentsAnswerFile(pathList.get(0));
                                }else{
                                    // 答案数量有变化时，通知显示第一个答案
                                    if(len != lenLast){
                                        String name = StudentDataManager.contentData.get(0).getFileName();
                                        String path = StudentDataManager.contentData.get(0).getLocal();
                                        EventBus.getDefault().post(new StudentAnswerContentEvent(path, name, null));
                                    }else {
                                        EventBus.getDefault().post(new StudentAnswerContentEvent("", "", null));
                                    }
                                }
                            }

                        } else {
                            // A missing dataInfo posts an empty event, while a null AnswerDetail
                            // or an empty data list posts nothing at all.
                            EventBus.getDefault().post(new StudentAnswerContentEvent("", "", null));
                        }
                    }
                }
            } else if (event.cmd == answer_student_tag) {//获得学生的标记信息
                String result = "";
                try {
                    result = new String(event.padding, 8, event.padding.length - 10, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Failures here post a fixed localized message instead of the server's text.
                if (result.startsWith("Failed")) {
                    EventBus.getDefault().post(new AnswerProcessStudentTagEvent(null, AppUtils.getResource().getString(R.string.answer_progress_msg_failed)));
                } else {
                    Gson gson = new Gson();
                    StudentTag studentTag = gson.fromJson(result, StudentTag.class);
                    EventBus.getDefault().post(new AnswerProcessStudentTagEvent(studentTag, null));
                }
            }
        }

        /**
         * 以下收到的回调处理是随机选人的
         */
        if (event.type == PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT.getValue()) {
            if (event.cmd == begin) {
                Log.d("#####", "开始随机点名-begin");
                RandomStudentBeginEvent eventBegin = new RandomStudentBeginEvent();
                // Sticky posting keeps this begin event so that subscribers registering after it
                // was sent still receive it.
                EventBus.getDefault().postSticky(eventBegin);
            } else if (event.cmd == close) {
                Log.d("#####", "随机点名关闭-close");
                RandomStudentCloseEvent eventClose = new RandomStudentCloseEvent();
                EventBus.getDefault().post(eventClose);
            } else if (event.cmd == open) {
                // 打开待命界面
                Log.d("#####", "打开随机点名-open");
                // After the standby dialog is shown, a RandomDisplayActivity still at the top of
                // the app is finished.
                SendRandomTool.showSendRondomDialog(activity);
                //如果还在随机点名界面，要关闭
                if (App.getApp().getTopActivity() != null
                        && App.getApp().getTopActivity().get() != null
                        && App.getApp().getTopActivity().get() instanceof RandomDisplayActivity) {
                    App.getApp().getTopActivity().get().finish();
                }
            } else if (event.cmd == random_result) {// 抽取结果回调
                Log.d("#####", "随机点名抽取结果-random_result");

                // The loading flag is cleared as soon as a result arrives, before the student list
                // is parsed.
                ConstantUtils.RANDOM_BEGIN_LOADING = false;

                String result1 = "";
                try {
                    result1 = new String(event.padding, 8, event.padding.length - 10, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                // The body, from offset 8 without the final 2 bytes, is a JSON array of
                // StudentInfo passed to the display activity.
                ArrayList<StudentInfo> listStudent = gson.fromJson(result1, new TypeToken<ArrayList<StudentInfo>>() {
                }.getType());
                SendRandomTool.showRandomDisplayAct(activity, listStudent);
            } else if (event.cmd == random_fail) {// 失败回调
                Log.d("#####", "随机点名失败-random_fail");

                // Layout: an integer failure type at offset 8, then message bytes from offset 12
                // to the end, decoded with the platform default charset since none is given.
                byte[] padding = event.padding;
                //错误原因
                final int failTyep = ByteUtil.byte2Int(padding, 8);
                //错误信息
                final String error = new String(event.padding, 12, event.padding.length - 12);
                // The failure type reuses operation codes: open marks a failure before selection
                // started, and begin marks one after the start was pressed.
                if (failTyep == open) {
                    //未开始随机之前
                    if (App.getApp().getTopActivity() != null
                            && App.getApp().getTopActivity().get() != activity) {

                        //如果不是当前Activity，需要延迟一下弹出
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SendRandomTool sendRandomTool = new SendRandomTool();
                                sendRandomTool.showRanddomFailDialog(activity, error);
                            }
                        }, 500);


                    } else {
                        SendRandomTool sendRandomTool = new SendRandomTool();
                        sendRandomTool.showRanddomFailDialog(activity, error);
                    }
                } else if (failTyep == begin) {
                    //点击开始随机之后的失败回调
                    RandomStudentFailBeginEvent eventBegin = new RandomStudentFailBeginEvent();
                    // A failure after start reaches listeners as an event carrying the message.
                    // Failure types other than open and begin are ignored.
                    eventBegin.errorMsg = error;
                    EventBus.getDefault().post(eventBegin);
                }

            } else if (event.cmd == random_range_btn) { //随机点名按钮
                String result = "";
                try {
                    // The same body slice as elsewhere, written as length minus 8 minus 2.
                    result = new String(event.padding, 8, event.padding.length - 8 - 2, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d("#####", "随机点名按钮：" + result);

                Gson gson = new Gson();
                RandomRange randomRange = gson.fromJson(result, RandomRange.class);
                // The parsed range is posted sticky and also kept in ConstantUtils, so code can
                // read the latest range without subscribing.
                EventBus.getDefault().postSticky(new RandomRangeEvent(randomRange));
                ConstantUtils.randomRange = randomRange;
            }
        }

        if (event.type == PPTShellInteractClassTypeOrder.INTERACTCLASS_ROSTER.getValue()) {
            if (event.cmd == student_list) {
                String result = "";
                try {
                    // Roster bodies drop only the last byte, unlike the other messages here, which
                    // drop two. For example, a 50-byte padding decodes 41 bytes.
                    int length = event.padding.length - 8 - 1;
                    result = new String(event.padding, 8, length, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // An empty roster body clears the stored names instead of parsing.
                if(TextUtils.isEmpty(result)){
                    ConstantUtils.students.clear();
                }else{
                    try {
                        // As with the answer student list, a failed "students" lookup is only
                        // logged, and Gson then gets the unmodified text.
                        JSONObject jsonObject = new JSONObject(result);
                        result = jsonObject.optJSONArray("students").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    ArrayList<com.nd.pptshell.bean.Student> listStudent = gson.fromJson(result, new TypeToken<ArrayList<com.nd.pptshell.bean.Student>>() {
                    }.getType());
                    //获取名单，同步答题时可直接取用
                    ConstantUtils.students.clear();
                    // Only nicknames are kept, and they replace the previous list entirely. A null
                    // or empty parse result leaves the list empty.
                    if(listStudent !=null && listStudent.size()>0){
                        for(com.nd.pptshell.bean.Student student:listStudent){
                            ConstantUtils.students.add(student.getNickName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the part after the last backslash: for a\b\c.png it returns c.png. A path with no
     * backslash gives an empty string, never null.
     */
    @NonNull
    private String getFileName(String temp) {
        int index = temp.lastIndexOf("\\");
        String name = "";
        if(index != -1){
            name = temp.substring(index+1);
        }
        return name;
    }

    /**
     * Appends one packet's chunk to result and returns the combined text. The total packet count
     * is read at offset 8 and this packet's index at offset 12, with the chunk running from offset
     * 16 to the end.
     */
    public String mergeData(byte[] padding, String result, int cmd) {
        int size = ByteUtil.byte2Int(padding, 8);
        int index = ByteUtil.byte2Int(padding, 12);
        String temp = "";
        try {
            // The chunk is trimmed before appending, which strips leading and trailing spaces and
            // control characters, including zero bytes, at each packet boundary.
            temp = new String(padding, 16, padding.length - 16, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String s = result + temp.trim();
        // A packet whose index equals the total completes the message. With a total of 3, the
        // packet indexed 3 sets the flag, while those indexed below 3 only append. A cmd that is
        // not one of the three listed never gets a flag.
        if (size == index) {
            if(cmd == answer_student_info){
                isFinshStudentAll = true;
            }else if(cmd == answer_student_change){
                isFinshStudentStateChange = true;
            }else if(cmd == answer_student_process_change){
                isFinshStudentProcessChange = true;
            }
        }

        return s;
    }
}
