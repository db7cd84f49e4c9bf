/*
 * Sends board progress events to the game server as JSON over HTTP POST and hands the outcome to a
 * callback. A public send method builds a params object from runtime and preference values.
 * doSendCommand serializes it twice, first the params and then the named wrapper, and
 * sendApiCommand posts the result to the runtime's API URL. The libGDX listener runs off the
 * render thread, so each response, failure or cancellation is forwarded with postRunnable.
 * processSuccessRequest then parses the body into a GameRawResponse and picks OK or NOK by its
 * status field. One shared Json instance does all mapping.
 */
package com.altarex.findobject.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Json;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.comm.ApiPostRequestCallback;
import com.altarex.findobject.comm.GameRawResponse;
import com.altarex.findobject.comm.MobileCommandWrapper;
import com.altarex.findobject.comm.ObjectGenericParams;
import com.altarex.findobject.comm.boardfinished.ObjectBoardFinishedParams;
import com.altarex.findobject.comm.boardresumed.ObjectBoardResumedParams;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectServerCommandType;

public class ObjectApiManager {

    private final ObjectGame objectGame;
    private final Json jsonMapper;

    public ObjectApiManager(ObjectGame objectGame) {
        super();
        this.objectGame = objectGame;
        this.jsonMapper = new Json();
    }

    /**
     * Each listener path below ends in a postRunnable, so uiCallback runs later on the render
     * thread rather than inside this call.
     */
    private void sendApiCommand(final String commandData, final ApiPostRequestCallback uiCallback) {

        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        httpRequest.setUrl(objectGame.runtimeManager.getServerApiUrl());
        httpRequest.setContent(commandData);
        // Milliseconds, so 25000 means 25 seconds.
        httpRequest.setTimeOut(25000);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                final String responseString;
                final HttpStatus responseStatus;
                try {
                    // If reading the body or status throws, the error is reported and forwarded to
                    // onCommException, and the method returns before any status check.
                    responseString = httpResponse.getResultAsString();
                    responseStatus = httpResponse.getStatus();
                } catch (Exception e) {
                    ObjectErrorManager.logHandledException("API_NPE_ON_HTTP_RESPONSE", "Prolly server not responding - libgdx bug", e);
                    if (objectGame != null && objectGame.runtimeManager != null) {
                        objectGame.runtimeManager.reportFirebaseError("API_NPE_ON_HTTP_RESPONSE", e);
                    }
                    //postRunnable on libgdx make sure we are on proper thread context to change UI,
                    //  which is needed on many of our clients
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.onCommException(e);
                        }
                    });
                    return;
                }
                // Only 2xx responses are parsed; any other status goes straight to
                // onCommException, on the render thread as well.
                if (!(responseStatus.getStatusCode() >= 200 && responseStatus.getStatusCode() < 300)) {
                    // E.g. a 404 or 500 lands here: the status and body are logged, and the
                    // callback gets a RuntimeException rather than onResponseNOK.
                    ObjectErrorManager.logHandledException("API_HANDLE_HTTP_RESP_NOT_SUCCESS_200","Status[" + responseStatus.getStatusCode() + "]  Text[" + responseString + "]");
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.onCommException(new RuntimeException("HTTP non-success return"));
                        }
                    });

                } else {
                    //postRunnable on libgdx make sure we are on proper thread context to change UI,
                    //  which is needed on many of our clients
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            processSuccessRequest(responseString, responseStatus, uiCallback);
                        }
                    });

                }

            }

            @Override
            public void failed(final Throwable t) {
                // The listener's throwable is logged and passed through unchanged.
                ObjectErrorManager.logHandledException("API_SEND_HTTP_ERROR", t);
                //postRunnable on libgdx make sure we are on proper thread context to change UI,
                //  which is needed on many of our clients
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onCommException(t);
                    }
                });
            }

            @Override
            public void cancelled() {
                ObjectErrorManager.logHandledException("API_SEND_HTTP_CANCELLED");
                //postRunnable on libgdx make sure we are on proper thread context to change UI,
                //  which is needed on many of our clients
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation has no throwable, so onCommException can receive null here;
                        // implementations must allow for it.
                        uiCallback.onCommException(null);
                    }
                });
            }

        });

    }

    /**
     * Runs on the render thread. A null or empty body gives onResponseNOK with code NULL_RESPONSE
     * and a null raw response, so NOK handlers must allow a null second argument. Otherwise the
     * body is mapped and routed by status, and parse errors go to onCommException.
     */
    private void processSuccessRequest(String responseText, HttpStatus responseStatus, ApiPostRequestCallback uiCallback) {

        //if response text is null...
        if (responseText==null || responseText.length()==0) {
            ObjectErrorManager.logHandledException("API_NULL_RESPONSE");
            uiCallback.onResponseNOK("NULL_RESPONSE", null);
            return;
        }
        if ((responseStatus.getStatusCode() >= 200 && responseStatus.getStatusCode() < 300)) {

            GameRawResponse cmdRawResponse;

            try {
                // libGDX Json fills the public fields by key name; keys absent from the body leave
                // their fields null or zero.
                cmdRawResponse = jsonMapper.fromJson(GameRawResponse.class, responseText);
            } catch (Exception e) {
                ObjectErrorManager.logHandledException("API_ERROR_PARSING_RESPONSE_JSON","Status[" + responseStatus.getStatusCode() + "]  Text[" + responseText + "]");
                uiCallback.onCommException(e);
                return;
            }

            //check that the contentsJSON was preseent, if "OK"
            if (cmdRawResponse.contentsJSON !=null && cmdRawResponse.contentsJSON.length()>0) {
            }

            // Case-insensitive, so ok and OK both count. Any other value, including a missing
            // status, gives onResponseNOK with the reason field, e.g. status NOK with reason X
            // passes X as the error.
            if ("OK".equalsIgnoreCase(cmdRawResponse.status)) {
                uiCallback.onResponseOK(cmdRawResponse);
            } else {
                uiCallback.onResponseNOK(cmdRawResponse.reason, cmdRawResponse);
            }

        } else {
            ObjectErrorManager.logHandledException("API_ERROR_HTTP_RESPONSE_NOT_SUCCESSFUL_200","Status[" + responseStatus.getStatusCode() + "]  Text[" + responseText + "]");
            uiCallback.onCommException(null);
        }
    }

    /**
     * Serializes params to a JSON string, wraps it with the command name and version 1, and
     * serializes the wrapper, so the params travel as an escaped string inside the outer JSON.
     * Serialization failures call uiCallback directly on the calling thread, with no postRunnable,
     * and nothing is sent.
     */
    private void doSendCommand(ObjectServerCommandType commandType, ObjectGenericParams params, final ApiPostRequestCallback uiCallback) {

        final String jsonParams;
        try {
            jsonParams = jsonMapper.toJson(params);
        } catch (Exception e) {
            ObjectErrorManager.logHandledException("API_PARAMS_JSON", e);
            if (objectGame!=null && objectGame.runtimeManager!=null) {
                objectGame.runtimeManager.reportFirebaseError("API_PARAMS_JSON", e);
            }
            uiCallback.onCommException(e);
            return;
        }

        final String commandData;
        try {
            // The name sent is the enum's commandName field, not the constant's own name.
            MobileCommandWrapper cmdWrapper = new MobileCommandWrapper(commandType.commandName, jsonParams);
            commandData = jsonMapper.toJson(cmdWrapper);
        } catch (Exception e) {
            // Unlike the params step, this failure is not reported to the error tracker; only the
            // callback learns of it.
            uiCallback.onCommException(e);
            return;
        }

        //does actual sending
        sendApiCommand(commandData, uiCallback);
    }

    /**
     * Reports a finished board without waiting on the result: device type is the app store type's
     * enum name, device id comes from preferences, and difficulty goes as its enum name.
     */
    public void doSendBoardFinished(int boardSeqNum, ObjectDifficultyType difficultyType, int timeSeconds) {

        ObjectGenericParams cmdParams = new ObjectBoardFinishedParams(
                objectGame.runtimeManager.getAppVersion(),
                objectGame.runtimeManager.getAppStoreType().name(),
                objectGame.prefsManager.getDevId(),
                boardSeqNum,
                difficultyType.name(),
                timeSeconds
        );

        // The OK response is ignored; NOK and failure cases only log.
        doSendCommand(ObjectServerCommandType.BOARD_FINISHED, cmdParams, new ApiPostRequestCallback() {
            @Override
            public void onResponseOK(GameRawResponse rawResp) {
            }

            @Override
            public void onResponseNOK(String errorCode, GameRawResponse rawResp) {
                Gdx.app.log(getClass().getName(), "onResponseNOK: API ERROR - SendBoardFinished");
            }

            @Override
            public void onFailedNoInternet() {
                Gdx.app.log(getClass().getName(), "onFailedNoInternet: API ERROR - SendBoardFinished");
            }

            @Override
            public void onCommException(Throwable t) {
                Gdx.app.log(getClass().getName(), "onCommException: API ERROR - SendBoardFinished", t);
            }
        });
    }

    /**
     * Same flow as the finished report but with no seconds value, sent as BOARD_RESUMED with a
     * log-only callback.
     */
    public void doSendBoardResumed(int boardSeqNum, ObjectDifficultyType difficultyType) {

        ObjectGenericParams cmdParams = new ObjectBoardResumedParams(
                objectGame.runtimeManager.getAppVersion(),
                objectGame.runtimeManager.getAppStoreType().name(),
                objectGame.prefsManager.getDevId(),
                boardSeqNum,
                difficultyType.name()
        );

        doSendCommand(ObjectServerCommandType.BOARD_RESUMED, cmdParams, new ApiPostRequestCallback() {
            @Override
            public void onResponseOK(GameRawResponse rawResp) {
            }

            @Override
            public void onResponseNOK(String errorCode, GameRawResponse rawResp) {
                Gdx.app.log(getClass().getName(), "onResponseNOK: API ERROR - doSendBoardResumed");
            }

            @Override
            public void onFailedNoInternet() {
                Gdx.app.log(getClass().getName(), "onFailedNoInternet: API ERROR - doSendBoardResumed");
            }

            @Override
            public void onCommException(Throwable t) {
                Gdx.app.log(getClass().getName(), "onCommException: API ERROR - doSendBoardResumed", t);
            }
        });
    }
}
