/*
 * Runs one of many unrelated jobs from a single Runnable. The int type, fixed at construction,
 * picks a branch in run(), and that branch casts the untyped operands first and second to whatever
 * it needs. Some branches chain: case 11 and case 15 do their work and then post a new RtspTask
 * (types 13 and 16) to the activity's main handler, and case 20 posts an EventTask. Type 25 calls
 * handleResponse. That method parses one received RTSP message, given as a list of lines. It
 * updates the RtspClient's state, session and pending-request table, and either sends follow-up
 * requests or answers a server request with 405.
 */
package app.rtsp.runner;

import videoout.Counters;
import inject.Deferred;
import videoout.FrameInfo;

import builders.HeadersBuilder;

import rtspio.RtspExchange;

import app.callback.ResultCallback;

import compare.LabelOrder;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;

import mediacore.MediaTimeline;
import mediacore.ParseFailure;
import mediacore.PeriodInfo;

import apps.NamedApp;

import util.Acceptor;
import util.Check;
import util.Units;
import util.ValueSource;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.util.SparseArray;

import app.idroplink.client.MainActivity;

import app.files.AppLabelComparator;
import app.files.ErrorPoster;
import app.files.ResultSupplier;
import app.files.UriResolver;

import inject.LazyProvider;
import inject.SetProvider;

import webview.ChannelApi;
import webview.ScriptChannel;

import com.google.android.gms.internal.ads.PlaybackInfoUpdate;
import com.google.android.gms.internal.measurement.MeasurementSdk;
import com.google.android.gms.internal.measurement.SetCollectionEnabledTask;

import player.ComponentListener;
import player.MediaHolder;
import player.PlaybackInfo;
import player.PlayerCore;
import player.PlaylistTimeline;

import playlist.Playlist;
import playlist.PlaylistLoader;
import playlist.PlaylistSession;

import tasks.Callbacks;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.webview.ReplyForwarder;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.apache.commons.io.IOUtils;
import org.apache.tika.pipes.PipesReporter;
import org.apache.tika.pipes.async.AsyncConfig;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCountResult;
import org.apache.tika.pipes.pipesiterator.TotalCounter;
import org.json.JSONArray;
import org.json.JSONObject;

import streaming.KeepAlive;
import streaming.MessageWriter;
import streaming.PendingRequest;
import streaming.RangeHeader;
import streaming.RtpInfoParser;
import streaming.RtspClient;
import streaming.RtspHeaders;
import streaming.RtspParsing;
import streaming.RtspPlaybackException;
import streaming.RtspSessionHeader;
import streaming.SdpParser;
import streaming.UnsupportedTransportFailure;

import source.PeriodId;
import source.SampleQueueOwner;

import guards.Guard;

import relay.Key;
import relay.Relay;

import signals.CompletionSignal;

import providers.ValueProvider;

import config.ConfigEntry;

import holders.ValueHolder;

import bridge.Registrar;

import messaging.Codec;
import messaging.InvokeChannel;
import messaging.Messenger;

import channels.ReplyChannel;

import callbacks.ReplyHandle;
import callbacks.Receiver;

import executors.CompletableTask;
import executors.ThreadSettings;

import futures.BaseFuture;

import audio.AudioEvents;
import audio.AudioTrackRenderer;
import audio.EventTask;

import analytics.Collector;
import analytics.EventAction;

import tracking.PlaylistBundle;

/** Runnable that performs one of several tasks, selected by {@code type}, on its two operands. */
public final class RtspTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 have explicit cases, and any other value falls
     * to the default, which casts the operands to SampleQueueOwner and FrameInfo.
     */
    public final int type;
    /**
     * Holds whatever the chosen branch casts it to. A mismatched pairing of type and operands only
     * surfaces as a ClassCastException inside run().
     */
    public final Object first;
    public final Object second;

    /**
     * The type comes last in this signature. Nothing checks that the operands match what the
     * chosen branch will cast them to.
     */
    public RtspTask(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /** Handles a received RTSP message: either a response to a pending request or a request from the server. */
    private final void handleResponse() {
        // For this branch, first is the Callbacks wrapping the RtspClient, and second is the
        // message split into lines.
        Callbacks callbacks = (Callbacks) this.first;
        ImmutableList lines = (ImmutableList) this.second;
        RtspClient client = (RtspClient) callbacks.target;
        RtspExchange sender = client.sender;
        SparseArray pending = client.pendingRequests;
        Pattern statusLine = RtspParsing.STATUS_LINE;
        // A message whose first line matches the status-line pattern is a response. Anything else
        // is handled further down as a request from the server.
        if (statusLine.matcher((CharSequence) lines.get(0)).matches()) {
            // A fresh matcher is matched again because group() needs a successful match on the
            // same Matcher instance.
            Matcher matcher = statusLine.matcher((CharSequence) lines.get(0));
            Check.argument(matcher.matches());
            String statusText = matcher.group(1);
            int status = Integer.parseInt(statusText);
            // The first empty line separates headers from body and must come after the status
            // line, so an index of 0 or -1 fails the check.
            int blankIndex = lines.indexOf("");
            Check.argument(blankIndex > 0);
            List headerLines = lines.subList(1, blankIndex);
            HeadersBuilder builder = new HeadersBuilder(27);
            builder.addLines(headerLines);
            RtspHeaders headers = new RtspHeaders(builder);
            String separator = RtspParsing.LINE_SEPARATOR;
            // Body lines after the blank line are rejoined with the protocol separator. For
            // example, lines [status, "CSeq: 3", "", "v=0", "o=x"] give a body of "v=0" and "o=x"
            // joined.
            String body = Joiner.on(separator).join(lines.subList(blankIndex + 1, lines.size()));
            String cseqText = headers.get("CSeq");
            Objects.requireNonNull(cseqText);
            // CSeq is mandatory; its number is the key into pendingRequests.
            int cseq = Integer.parseInt(cseqText);
            Relay listener = client.listener;
            PendingRequest request = (PendingRequest) pending.get(cseq);
            // A response whose CSeq has no pending entry, unknown or already handled, is dropped
            // without any error.
            if (request == null) {
                return;
            }
            // The entry is removed before dispatch, so a repeated response with the same CSeq hits
            // the null check above and is ignored.
            pending.remove(cseq);
            int method = request.method;
            try {
                if (status == 200) {
                    // The method code is the one stored with the pending request. On success,
                    // codes 1, 3, 7, 8, 9, 11 and 12 need no further action.
                    switch (method) {
                        case 1:
                        case 3:
                        case 7:
                        case 8:
                        case 9:
                        case 11:
                        case 12:
                            return;
                        case 2:
                            // Method 2 is DESCRIBE. Its body is parsed as SDP and passed, together
                            // with the headers, to onDescribed.
                            callbacks.onDescribed(new Callbacks(headers, SdpParser.parse(body), 11));
                            return;
                        case 4: {
                            ImmutableList publicMethods = ImmutableList.copyOf(RtspParsing.parsePublicMethods(headers.get("Public")));
                            // A keep-alive is created only in the method 6 branch below, so once
                            // one exists no DESCRIBE is sent for this response.
                            if (client.keepAlive != null) {
                                return;
                            }
                            // An empty Public list is treated as permission to try DESCRIBE. Only
                            // a non-empty list that omits method 2 is reported as unsupported.
                            if (publicMethods.isEmpty() || publicMethods.contains(2)) {
                                Uri uri = client.uri;
                                String sessionId = client.sessionId;
                                sender.send(sender.newRequest(2, sessionId, ImmutableMap.of("Accept", "application/sdp"), uri));
                                return;
                            }
                            listener.reportError("DESCRIBE not supported.", null);
                            return;
                        }
                        case 5:
                            callbacks.onPaused();
                            return;
                        case 6: {
                            String rangeText = headers.get("Range");
                            // If the Range header is missing, RangeHeader.DEFAULT is used, and its
                            // start becomes the reported start position.
                            RangeHeader range = rangeText == null ? RangeHeader.DEFAULT : RangeHeader.parse(rangeText);
                            ImmutableList rtpInfos;
                            // An RTP-Info header that fails to parse is not fatal. It becomes an
                            // empty list, exactly like an absent header.
                            try {
                                String rtpInfoText = headers.get("RTP-Info");
                                if (rtpInfoText == null) {
                                    rtpInfos = ImmutableList.of();
                                } else {
                                    rtpInfos = RtpInfoParser.parse(client.uri, rtpInfoText);
                                }
                            } catch (ParseFailure e) {
                                rtpInfos = ImmutableList.of();
                            }
                            ImmutableList trackInfos = ImmutableList.copyOf(rtpInfos);
                            int state = client.state;
                            // Only state 1 (set by the method 10 response) or state 2 (already
                            // playing) may accept this response, and either moves to 2.
                            Check.state(state == 1 || state == 2);
                            client.state = 2;
                            if (client.keepAlive == null) {
                                // The keep-alive period is half the session timeout, so a 60000 ms
                                // timeout schedules it every 30000 ms. It is posted only if not
                                // already running.
                                long intervalMs = client.timeoutMs / 2L;
                                KeepAlive keepAlive = new KeepAlive(client, intervalMs);
                                client.keepAlive = keepAlive;
                                if (!keepAlive.running) {
                                    keepAlive.running = true;
                                    keepAlive.handler.postDelayed(keepAlive, intervalMs);
                                }
                            }
                            // Any pending seek position is cleared to the marker value before the
                            // start is reported, with range.start converted from ms to µs.
                            client.pendingSeekPositionUs = -9223372036854775807L;
                            client.playbackListener.onPlaybackStarted(Units.msToUs(range.start), trackInfos);
                            return;
                        }
                        case 10: {
                            String session = headers.get("Session");
                            String transport = headers.get("Transport");
                            // The setup response must carry both Session and Transport, or it
                            // fails as malformed.
                            if (session == null || transport == null) {
                                throw ParseFailure.malformed("Missing mandatory session or transport header", null);
                            }
                            // The session id and timeout stored here are later used by requests,
                            // and by the keep-alive period above.
                            RtspSessionHeader sessionInfo = RtspParsing.parseSession(session);
                            // A client in state -1 may not accept a setup response. Any other
                            // state moves to 1, which the method 6 branch requires.
                            Check.state(client.state != -1);
                            client.state = 1;
                            client.sessionId = sessionInfo.sessionId;
                            client.timeoutMs = sessionInfo.timeoutMs;
                            client.afterSetup();
                            return;
                        }
                        default:
                            // A success for a method code outside the listed ones is treated as an
                            // invalid state.
                            throw new IllegalStateException();
                    }
                }
                if (status == 401) {
                    // Authentication is retried at most once, and only when credentials exist. A
                    // 401 after the retry, or with no credentials, falls through to the failure
                    // below.
                    if (client.credentials != null && !client.authenticated) {
                        ImmutableList authHeaders = headers.values.get(RtspHeaders.canonicalName("WWW-Authenticate"));
                        if (authHeaders.isEmpty()) {
                            throw ParseFailure.malformed("Missing WWW-Authenticate header in a 401 response.", null);
                        }
                        // Each WWW-Authenticate value is parsed in turn. The loop stops at the
                        // first one with scheme 2; otherwise the last value parsed is kept.
                        for (int i = 0; i < authHeaders.size(); i++) {
                            client.authHeader = RtspParsing.parseAuthHeader((String) authHeaders.get(i));
                            if (client.authHeader.scheme == 2) {
                                break;
                            }
                        }
                        // The last request is resent with the auth header now set, and
                        // authenticated records that the single retry has been used.
                        sender.resendLast();
                        client.authenticated = true;
                        return;
                    }
                    // The failure text is the method name plus the status, for example "<name>
                    // 401".
                    RtspClient.fail(client, new RtspPlaybackException(RtspParsing.methodName(method) + " " + status));
                    return;
                }
                if (status == 461) {
                    String reason = RtspParsing.methodName(method) + " " + status;
                    String transport = request.headers.get("Transport");
                    Objects.requireNonNull(transport);
                    // Only a 461 to method 10 whose requested Transport lacks "TCP" gives
                    // UnsupportedTransportFailure. A 461 to method 10 with TCP, or to any other
                    // method, is a plain RtspPlaybackException.
                    RtspClient.fail(client, method == 10 && !transport.contains("TCP") ? new UnsupportedTransportFailure(reason) : new RtspPlaybackException(reason));
                    return;
                }
                // Any status other than 200, 401, 461, 301 and 302 fails the client with the
                // method name and status.
                if (status != 301 && status != 302) {
                    RtspClient.fail(client, new RtspPlaybackException(RtspParsing.methodName(method) + " " + status));
                    return;
                }
                // A redirect drops the state back to 0, unless the client is in state -1.
                if (client.state != -1) {
                    client.state = 0;
                }
                String location = headers.get("Location");
                if (location == null) {
                    listener.reportError("Redirection without new location.", null);
                    return;
                }
                // Credentials embedded in the Location are split off. The stored URI loses its
                // user info, and the credentials are kept for a later 401.
                Uri uri = Uri.parse(location);
                client.uri = RtspParsing.stripUserInfo(uri);
                client.credentials = RtspParsing.parseUserInfo(uri);
                Uri redirectUri = client.uri;
                String sessionId = client.sessionId;
                // A DESCRIBE is sent to the new URI, with the Accept header asking for SDP and the
                // current session id.
                sender.send(sender.newRequest(2, sessionId, ImmutableMap.of("Accept", "application/sdp"), redirectUri));
            } catch (IllegalArgumentException e) {
                RtspClient.fail(client, new RtspPlaybackException(e));
            } catch (ParseFailure e) {
                RtspClient.fail(client, new RtspPlaybackException(e));
            }
            return;
        }
        // A request from the server: it is answered with 405 Method Not Allowed.
        Matcher requestMatcher = RtspParsing.REQUEST_LINE.matcher((CharSequence) lines.get(0));
        // A message that is neither a status line nor a request line fails this check.
        Check.argument(requestMatcher.matches());
        String methodText = requestMatcher.group(1);
        RtspParsing.parseMethod(methodText);
        String uriText = requestMatcher.group(2);
        Uri.parse(uriText);
        int requestBlankIndex = lines.indexOf("");
        Check.argument(requestBlankIndex > 0);
        List requestHeaderLines = lines.subList(1, requestBlankIndex);
        HeadersBuilder requestBuilder = new HeadersBuilder(27);
        requestBuilder.addLines(requestHeaderLines);
        RtspHeaders requestHeaders = new RtspHeaders(requestBuilder);
        String requestSeparator = RtspParsing.LINE_SEPARATOR;
        Joiner.on(requestSeparator).join(lines.subList(requestBlankIndex + 1, lines.size()));
        // Only the request's CSeq is needed for the reply; it is echoed back in the response
        // headers.
        String requestCseqText = requestHeaders.get("CSeq");
        Objects.requireNonNull(requestCseqText);
        int requestCseq = Integer.parseInt(requestCseqText);
        RtspClient owner = (RtspClient) sender.ref;
        // The response headers carry the owner's user agent, the request's CSeq and the owner's
        // current session id.
        HeadersBuilder responseBuilder = new HeadersBuilder(owner.userAgent, requestCseq, owner.sessionId);
        RtspHeaders responseHeaders = new RtspHeaders(responseBuilder);
        // The reply is built in an RtspExchange: number holds the status code, ref the headers and
        // text the empty body.
        RtspExchange response = new RtspExchange();
        response.number = 405;
        response.ref = responseHeaders;
        response.text = "";
        RtspHeaders headersToSend = (RtspHeaders) response.ref;
        int code = response.number;
        // Every response must carry CSeq.
        Check.argument(headersToSend.get("CSeq") != null);
        ImmutableList.Builder message = ImmutableList.builderWithExpectedSize(4);
        // Maps the status code to its reason phrase, and an unmapped code yields null and throws.
        // The code was set to 405 above, so this gives "Method Not Allowed".
        String reason = code == 200 ? "OK" : code == 301 ? "Move Permanently" : code == 302 ? "Move Temporarily" : code == 400 ? "Bad Request" : code == 401 ? "Unauthorized" : code == 404 ? "Not Found" : code == 405 ? "Method Not Allowed" : code == 457 ? "Invalid Range" : code == 461 ? "Unsupported Transport" : code == 500 ? "Internal Server Error" : code == 505 ? "RTSP Version Not Supported" : code == 454 ? "Session Not Found" : code == 455 ? "Method Not Valid In This State" : code == 456 ? "Header Field Not Valid" : null;
        if (reason == null) {
            throw new IllegalArgumentException();
        }
        // The wire form is the status line, then one "Name: value" line per header value, then a
        // blank line, then the body.
        message.add("RTSP/1.0 " + code + " " + reason);
        ImmutableListMultimap headerMap = headersToSend.values;
        Iterator iterator = headerMap.keySet().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            ImmutableList values = headerMap.get(name);
            for (int i = 0; i < values.size(); i++) {
                // A repeated header name produces one line per value. Locale.US keeps the
                // formatting independent of the device locale.
                message.add(String.format(Locale.US, "%s: %s", new Object[]{name, values.get(i)}));
            }
        }
        message.add("");
        message.add((String) response.text);
        ImmutableList built = message.build();
        owner.writer.send(built);
        // The outgoing sequence counter is raised past the server's CSeq. For example, a counter
        // of 5 and a server CSeq of 7 make it 8, so the next request number is above that CSeq.
        sender.number = Math.max(sender.number, requestCseq + 1);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every branch returns, so no case falls through into the next.
        switch (this.type) {
            case 0:
                try {
                    // Copies the whole stream. An IOException only prints its message, and
                    // IOUtils.copy closes neither stream.
                    IOUtils.copy((InputStream) this.first, (OutputStream) this.second);
                } catch (IOException e) {
                    System.out.println("ERROR: " + e.getMessage());
                }
                return;
            case 1: {
                ResultCallback callback = (ResultCallback) this.first;
                Object value = this.second;
                // An IllegalStateException thrown by the callback is swallowed; other exceptions
                // propagate.
                try {
                    callback.success(value);
                    return;
                } catch (IllegalStateException e) {
                    return;
                }
            }
            case 2: {
                String name = (String) this.first;
                CompletionSignal signal = (CompletionSignal) this.second;
                try {
                    // A delete that throws IllegalStateException still completes the signal with
                    // null. Any other exception, including one from getInstance, completes it
                    // exceptionally.
                    NamedApp app = NamedApp.getInstance(name);
                    try {
                        app.delete();
                    } catch (IllegalStateException e) {
                    }
                    signal.setResult(null);
                } catch (Exception e) {
                    signal.setException(e);
                }
                return;
            }
            case 3: {
                ValueSource valueSource = (ValueSource) this.first;
                ((Receiver) this.second).receive(valueSource.compute());
                return;
            }
            case 4: {
                LazyProvider lazy = (LazyProvider) this.first;
                ValueProvider provider = (ValueProvider) this.second;
                // provide() may run only once: a delegate other than UNSET means it already ran.
                if (lazy.delegate != LazyProvider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred deferred;
                // Under the provider's lock, the pending object is taken and cleared and the
                // delegate installed in one step. If no pending object existed, the requireNonNull
                // after the lock throws, although the delegate stays installed.
                synchronized (lazy) {
                    deferred = lazy.pending;
                    lazy.pending = null;
                    lazy.delegate = provider;
                }
                Objects.requireNonNull(deferred);
                return;
            }
            case 5: {
                SetProvider setProvider = (SetProvider) this.first;
                ValueProvider provider = (ValueProvider) this.second;
                // Under the set provider's lock, a provider is queued while values is still null.
                // Once values exists, the provider's value is fetched at once and added.
                synchronized (setProvider) {
                    if (setProvider.values == null) {
                        setProvider.providers.add(provider);
                    } else {
                        setProvider.values.add(provider.get());
                    }
                }
                return;
            }
            case 6: {
                Map.Entry entry = (Map.Entry) this.first;
                ConfigEntry configEntry = (ConfigEntry) this.second;
                // The entry key must be non-null. The config's enabled flag is applied to the
                // measurement SDK held by the global Relay instance, read under the Relay class
                // lock.
                Objects.requireNonNull((Key) entry.getKey());
                boolean enabled = configEntry.settings.enabled;
                synchronized (Relay.class) {
                    Relay relay = Relay.instance;
                    Guard.checkNotNull(relay);
                    MeasurementSdk measurement = (MeasurementSdk) ((ValueHolder) relay.target).value;
                    measurement.runTask(new SetCollectionEnabledTask(measurement, enabled));
                }
                return;
            }
            case 7: {
                // The argument list sent is [channel, message], in that order. It goes over the
                // named postMessage channel using the registrar's messenger and codec, and the
                // reply reaches a ReplyHandle through a ReplyForwarder.
                Object[] args = new Object[2];
                ScriptChannel channel = (ScriptChannel) this.first;
                String message = (String) this.second;
                ChannelApi api = channel.api;
                args[0] = channel;
                args[1] = message;
                ReplyHandle callback = new ReplyHandle(8);
                Intrinsics.checkNotNullParameter(message, "messageArg");
                Registrar registrar = api.registrar;
                Messenger messenger = (Messenger) registrar.messenger;
                Codec codec = registrar.codec();
                new ReplyChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null,
                        3).send(CollectionsKt.listOf(args), new ReplyForwarder(callback, 10));
                return;
            }
            case 8: {
                PlayerCore core = (PlayerCore) this.first;
                PlaybackInfoUpdate update = (PlaybackInfoUpdate) this.second;
                // Acknowledged operations are subtracted from the pending count. For example, 3
                // pending minus 2 acknowledged leaves 1, so only the discontinuity, if any, is
                // recorded and the update is not applied.
                int remaining = core.pendingOperationAcks - update.operationAcks;
                core.pendingOperationAcks = remaining;
                // A discontinuity is remembered across updates, so one carried by an update that
                // isn't applied yet is still reported later.
                if (update.positionDiscontinuity) {
                    core.pendingDiscontinuityReason = update.discontinuityReason;
                    core.hasPendingDiscontinuity = true;
                }
                if (remaining == 0) {
                    MediaTimeline timeline = update.playbackInfo.timeline;
                    // When the current timeline is non-empty and the new one is empty, the masking
                    // window and position are reset.
                    if (!core.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        core.maskingWindowIndex = -1;
                        core.maskingPositionMs = 0;
                    }
                    if (!timeline.isEmpty()) {
                        // A non-empty timeline here is a PlaylistTimeline whose child timelines
                        // line up one to one with mediaHolders, and each holder gets its child.
                        List timelines = Arrays.asList(((PlaylistTimeline) timeline).timelines);
                        Check.state(timelines.size() == core.mediaHolders.size());
                        for (int i = 0; i < timelines.size(); i++) {
                            ((MediaHolder) core.mediaHolders.get(i)).timeline = (MediaTimeline) timelines.get(i);
                        }
                    }
                    boolean hadDiscontinuity = core.hasPendingDiscontinuity;
                    long discontinuityPositionUs = -9223372036854775807L;
                    if (hadDiscontinuity) {
                        // The position counts as changed when the period differs, or when the new
                        // start position differs from the current position.
                        boolean positionChanged = !update.playbackInfo.periodId.equals(core.playbackInfo.periodId) || update.playbackInfo.startPositionUs != core.playbackInfo.currentPositionUs;
                        if (positionChanged) {
                            // For a non-ad period in a non-empty timeline, the reported position
                            // adds the period's offsetUs. For example, an offset of 2000000 µs and
                            // a start of 500000 µs give 2500000.
                            if (!timeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                                PlaybackInfo info = update.playbackInfo;
                                PeriodId periodId = info.periodId;
                                long startPositionUs = info.startPositionUs;
                                Object periodUid = periodId.periodUid;
                                PeriodInfo period = core.period;
                                timeline.getPeriodByUid(periodUid, period);
                                discontinuityPositionUs = period.offsetUs + startPositionUs;
                            } else {
                                // For an ad period or an empty timeline, the raw start position is
                                // reported.
                                discontinuityPositionUs = update.playbackInfo.startPositionUs;
                            }
                        }
                        // The flag is cleared before notifying, so the next applied update starts
                        // without a discontinuity unless it brings its own.
                        core.hasPendingDiscontinuity = false;
                        core.updatePlaybackInfo(update.playbackInfo, 1, positionChanged, core.pendingDiscontinuityReason, discontinuityPositionUs, -1);
                        return;
                    }
                    // Without a pending discontinuity, the update is applied with no position
                    // change and the marker value as position.
                    core.updatePlaybackInfo(update.playbackInfo, 1, false, core.pendingDiscontinuityReason, -9223372036854775807L, -1);
                    return;
                }
                return;
            }
            case 9: {
                ThreadSettings settings = (ThreadSettings) this.first;
                Runnable runnable = (Runnable) this.second;
                // The priority and the optional StrictMode policy are applied to the current
                // thread before the wrapped runnable runs, and both remain on that thread
                // afterwards.
                android.os.Process.setThreadPriority(settings.priority);
                StrictMode.ThreadPolicy policy = settings.policy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                runnable.run();
                return;
            }
            case 10: {
                Callable callable = (Callable) this.first;
                // The holder's value is the future to complete. It receives the callable's result,
                // or any exception the callable throws.
                BaseFuture future = (CompletableTask) ((ValueHolder) this.second).value;
                try {
                    future.set(callable.call());
                    return;
                } catch (Exception e) {
                    future.setException(e);
                    return;
                }
            }
            case 11: {
                MainActivity mainActivity = (MainActivity) this.first;
                List uris = (List) this.second;
                // Each batch gets its own cache subdirectory under share_in, named by the current
                // time in milliseconds.
                File shareDir = new File(mainActivity.getCacheDir(), "share_in/" + System.currentTimeMillis());
                shareDir.mkdirs();
                mainActivity.prepareShareCache();
                JSONArray shared = new JSONArray();
                Iterator it = uris.iterator();
                int index = 0;
                while (true) {
                    int nextIndex = index + 1;
                    if (!it.hasNext()) {
                        break;
                    }
                    // Throws if the counter has wrapped past Integer.MAX_VALUE and turned
                    // negative.
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    Uri uri = (Uri) it.next();
                    try {
                        // Each URI is resolved with its zero-based position in the list. A URI
                        // that throws or yields null is left out of the array.
                        JSONObject fileInfo = UriResolver.INSTANCE.getFileInfo(mainActivity, uri, new ResultSupplier(shareDir, 1), index);
                        if (fileInfo != null) {
                            shared.put(fileInfo);
                        }
                    } catch (Exception e) {
                    }
                    index = nextIndex;
                }
                // The collected array is handed to the main thread as type 13.
                mainActivity.mainHandler.post(new RtspTask(shared, mainActivity, 13));
                return;
            }
            case 12: {
                ResultCallback sink = (ResultCallback) this.first;
                JSONArray jsonArray = (JSONArray) this.second;
                // The array is delivered as its JSON text rather than as the object.
                sink.success(jsonArray.toString());
                return;
            }
            case 13: {
                JSONArray shared = (JSONArray) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                // An empty batch is dropped. Otherwise it is stored as pendingShare, and the
                // channel, if set, only receives "onShared" with no arguments, so the JSON has to
                // be read from pendingShare.
                if (shared.length() != 0) {
                    mainActivity.pendingShare = shared.toString();
                    InvokeChannel channel = mainActivity.shareChannel;
                    if (channel != null) {
                        channel.invoke("onShared", null, null);
                        return;
                    }
                    return;
                }
                return;
            }
            case 14: {
                ResultCallback callback = (ResultCallback) this.first;
                byte[] bytes = (byte[]) this.second;
                // The byte array is passed to the callback unchanged.
                callback.success(bytes);
                return;
            }
            case 15: {
                // Lists the installed apps as JSON, falling back to launcher activities and "pm" when the list looks restricted.
                MainActivity mainActivity = (MainActivity) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                try {
                    PackageManager packageManager = mainActivity.getPackageManager();
                    // GET_META_DATA asks the package manager to include each app's meta-data.
                    List installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    Intrinsics.checkNotNullExpressionValue(installedApplications, "getInstalledApplications(...)");
                    // Below 10 apps, two fallbacks run in turn, and each replaces the list only
                    // when it yields strictly more. For example, 4 installed apps against 12
                    // distinct launcher apps switches to the 12.
                    if (installedApplications.size() < 10) {
                        try {
                            Intent launcherIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
                            Intrinsics.checkNotNullExpressionValue(launcherIntent, "addCategory(...)");
                            Iterable queryIntentActivities = packageManager.queryIntentActivities(launcherIntent, PackageManager.GET_META_DATA);
                            Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "queryIntentActivities(...)");
                            ArrayList launcherApps = new ArrayList();
                            Iterator resolveIterator = queryIntentActivities.iterator();
                            while (resolveIterator.hasNext()) {
                                ActivityInfo activityInfo = ((ResolveInfo) resolveIterator.next()).activityInfo;
                                ApplicationInfo applicationInfo = activityInfo != null ? activityInfo.applicationInfo : null;
                                if (applicationInfo != null) {
                                    launcherApps.add(applicationInfo);
                                }
                            }
                            // A package with several launcher activities appears more than once,
                            // so packages are deduplicated, keeping the first occurrence.
                            HashSet seenPackages = new HashSet();
                            ArrayList distinctApps = new ArrayList();
                            Iterator launcherIterator = launcherApps.iterator();
                            while (launcherIterator.hasNext()) {
                                Object next = launcherIterator.next();
                                if (seenPackages.add(((ApplicationInfo) next).packageName)) {
                                    distinctApps.add(next);
                                }
                            }
                            if (distinctApps.size() > installedApplications.size()) {
                                installedApplications = distinctApps;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (installedApplications.size() < 10) {
                        try {
                            // Lists third-party packages through the shell. Output is read to the
                            // end before waitFor, so the process cannot stall on a full output
                            // pipe.
                            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", "pm list packages -3"});
                            String output;
                            try {
                                InputStream inputStream = process.getInputStream();
                                Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
                                StringWriter stringWriter = new StringWriter();
                                char[] buffer = new char[8192];
                                for (int read = bufferedReader.read(buffer); read >= 0; read = bufferedReader.read(buffer)) {
                                    stringWriter.write(buffer, 0, read);
                                }
                                output = stringWriter.toString();
                                Intrinsics.checkNotNullExpressionValue(output, "toString(...)");
                                process.waitFor();
                            } finally {
                                // destroy also closes the process's streams, which the reader wraps.
                                process.destroy();
                            }
                            // Collects the output lines. The empty and single-line cases just skip
                            // building an ArrayList.
                            Iterator lineIterator = StringsKt.lineSequence(output).iterator();
                            Iterable outputLines;
                            if (!lineIterator.hasNext()) {
                                outputLines = CollectionsKt.emptyList();
                            } else {
                                Object firstLine = lineIterator.next();
                                if (!lineIterator.hasNext()) {
                                    outputLines = CollectionsKt.listOf(firstLine);
                                } else {
                                    ArrayList allLines = new ArrayList();
                                    allLines.add(firstLine);
                                    while (lineIterator.hasNext()) {
                                        allLines.add(lineIterator.next());
                                    }
                                    outputLines = allLines;
                                }
                            }
                            // Keeps lines starting with "package:", then strips that 8-character
                            // prefix and surrounding whitespace. For example,
                            // "package:com.example.app " becomes "com.example.app".
                            ArrayList packageLines = new ArrayList();
                            for (Object line : outputLines) {
                                if (StringsKt.startsWith((String) line, "package:", false)) {
                                    packageLines.add(line);
                                }
                            }
                            ArrayList packageNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(packageLines, 10));
                            Iterator packageLineIterator = packageLines.iterator();
                            while (packageLineIterator.hasNext()) {
                                String packageLine = (String) packageLineIterator.next();
                                Intrinsics.checkNotNullParameter(packageLine, "<this>");
                                if (packageLine.startsWith("package:")) {
                                    packageLine = packageLine.substring(8);
                                    Intrinsics.checkNotNullExpressionValue(packageLine, "substring(...)");
                                }
                                packageNames.add(StringsKt.trim((CharSequence) packageLine).toString());
                            }
                            ArrayList nonEmptyNames = new ArrayList();
                            Iterator nameIterator = packageNames.iterator();
                            while (nameIterator.hasNext()) {
                                Object next = nameIterator.next();
                                // Names left empty after trimming are dropped.
                                if (((String) next).length() > 0) {
                                    nonEmptyNames.add(next);
                                }
                            }
                            ArrayList listedApps = new ArrayList();
                            Iterator nonEmptyIterator = nonEmptyNames.iterator();
                            while (nonEmptyIterator.hasNext()) {
                                String packageName = (String) nonEmptyIterator.next();
                                ApplicationInfo listedInfo = null;
                                try {
                                    // Names the package manager cannot resolve are skipped.
                                    listedInfo = packageManager.getApplicationInfo(packageName, 0);
                                } catch (Exception e) {
                                }
                                if (listedInfo != null) {
                                    listedApps.add(listedInfo);
                                }
                            }
                            if (listedApps.size() > installedApplications.size()) {
                                installedApplications = listedApps;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Apps are sorted by label through AppLabelComparator. Lists of 0 or 1 entries
                    // are only copied.
                    AppLabelComparator appLabelComparator = new AppLabelComparator(new LabelOrder(1), packageManager);
                    List sortedApps;
                    if (installedApplications.size() <= 1) {
                        sortedApps = CollectionsKt.toList(installedApplications);
                    } else {
                        Object[] appArray = installedApplications.toArray(new Object[0]);
                        Intrinsics.checkNotNullParameter(appArray, "<this>");
                        if (appArray.length > 1) {
                            Arrays.sort(appArray, appLabelComparator);
                        }
                        sortedApps = ArraysKt.asList(appArray);
                    }
                    JSONArray apps = new JSONArray();
                    Iterator appIterator = sortedApps.iterator();
                    while (appIterator.hasNext()) {
                        ApplicationInfo appInfo = (ApplicationInfo) appIterator.next();
                        String sourceDir = appInfo.sourceDir;
                        // Apps without a sourceDir are left out of the JSON.
                        if (sourceDir != null) {
                            String[] splitSourceDirs = appInfo.splitSourceDirs;
                            boolean hasSplits = (splitSourceDirs == null || splitSourceDirs.length == 0) ? false : true;
                            long apkSize = 0;
                            try {
                                // apkSize sums the base APK and every split APK. File.length()
                                // returns 0 for a missing file, and an exception leaves the sum
                                // unchanged.
                                apkSize = new File(sourceDir).length();
                            } catch (Exception e) {
                            }
                            if (hasSplits) {
                                Intrinsics.checkNotNull(splitSourceDirs);
                                for (String splitDir : splitSourceDirs) {
                                    try {
                                        apkSize += new File(splitDir).length();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            JSONObject appJson = new JSONObject();
                            appJson.put("appName", packageManager.getApplicationLabel(appInfo).toString());
                            appJson.put("packageName", appInfo.packageName);
                            appJson.put("apkPath", sourceDir);
                            appJson.put("apkSize", apkSize);
                            // isSystem tests FLAG_SYSTEM in the app's flags.
                            appJson.put("isSystem", (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                            appJson.put("hasSplits", hasSplits);
                            apps.put(appJson);
                        }
                    }
                    // The array returns to the main thread as type 16. Any exception in this
                    // branch is posted through ErrorPoster instead.
                    mainActivity.mainHandler.post(new RtspTask(callback, apps, 16));
                    return;
                } catch (Exception e) {
                    mainActivity.mainHandler.post(new ErrorPoster(callback, e, 0));
                    return;
                }
            }
            case 16: {
                ResultCallback callback = (ResultCallback) this.first;
                JSONArray apps = (JSONArray) this.second;
                // The apps array is delivered as JSON text.
                callback.success(apps.toString());
                return;
            }
            case 17: {
                ResultCallback callback = (ResultCallback) this.first;
                File file = (File) this.second;
                // The callback receives the file's absolute path, not the File object.
                callback.success(file.getAbsolutePath());
                return;
            }
            case 18: {
                MainActivity mainActivity = (MainActivity) this.first;
                String message = (String) this.second;
                InvokeChannel channel = mainActivity.installChannel;
                if (channel != null) {
                    // Reports a failed install with success false and the given message. Nothing
                    // is sent while the install channel is unset.
                    channel.invoke("onXapkInstallResult", MapsKt.mapOf(new Pair[]{new Pair("success", Boolean.FALSE), new Pair("message", message)}), null);
                    return;
                }
                return;
            }
            case 19: {
                AudioEvents events = (AudioEvents) this.first;
                Counters counters = (Counters) this.second;
                // The empty block only waits until no other thread holds the counters' lock before
                // the event is sent.
                synchronized (counters) {
                }
                ComponentListener listener = events.listener;
                Collector collector = listener.owner.analytics;
                // Sends event code 1013 for the period currently being read, through the owner's
                // analytics collector.
                collector.send(collector.eventTime((PeriodId) collector.periods.readingPeriod), 1013, new EventAction(15));
                return;
            }
            case 20: {
                Relay relay = (Relay) this.first;
                Counters counters = (Counters) this.second;
                // Posts an EventTask of kind 2 with these counters to the audio events handler.
                // When no handler is set, the event is dropped.
                AudioEvents events = ((AudioTrackRenderer) relay.target).events;
                Handler handler = events.handler;
                if (handler != null) {
                    handler.post(new EventTask(events, counters, 2));
                    return;
                }
                return;
            }
            case 21: {
                PlaylistLoader loader = (PlaylistLoader) this.first;
                Playlist playlist = (Playlist) this.second;
                HeadersBuilder builder = loader.builder;
                Uri uri = playlist.uri;
                ((PlaylistBundle) ((PlaylistSession) builder.owner).tracker.bundles.get(uri)).refresh(true);
                return;
            }
            case 22: {
                PlaylistBundle bundle = (PlaylistBundle) this.first;
                Uri uri = (Uri) this.second;
                // The pending flag is cleared first, then the URI is loaded.
                bundle.loadPending = false;
                bundle.load(uri);
                return;
            }
            case 23:
                try {
                    // Feeds the stream into the process's standard input. IOExceptions are
                    // ignored, and IOUtils.copy closes neither stream.
                    IOUtils.copy((InputStream) this.first, ((Process) this.second).getOutputStream());
                } catch (IOException e) {
                }
                return;
            case 24: {
                // Tika's counter task: start the count, then report it every 500 ms until it completes.
                TotalCounter counter = (TotalCounter) this.second;
                counter.startTotalCount();
                try {
                    // asyncConfig is read by reflection from the AsyncProcessor in first to obtain
                    // the reporter. A reflection failure becomes an IllegalStateException.
                    Field config = AsyncProcessor.class.getDeclaredField("asyncConfig");
                    config.setAccessible(true);
                    PipesReporter reporter = ((AsyncConfig) config.get(this.first)).getPipesReporter();
                    TotalCountResult.STATUS status = counter.getTotalCount().getStatus();
                    // Polls every 500 ms. A count that completes after 1.2 s is reported three
                    // times, and the last report carries the completed status. An interruption
                    // ends the loop without a final report.
                    while (status == TotalCountResult.STATUS.NOT_COMPLETED) {
                        Thread.sleep(500);
                        TotalCountResult total = counter.getTotalCount();
                        reporter.report(total);
                        status = total.getStatus();
                    }
                } catch (InterruptedException e) {
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
            case 25:
                handleResponse();
                return;
            case 26: {
                // Writes the bytes to the writer's output stream, and any write exception is
                // swallowed.
                MessageWriter writer = (MessageWriter) this.first;
                byte[] bytes = (byte[]) this.second;
                Objects.requireNonNull(writer);
                try {
                    writer.output.write(bytes);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 27: {
                results.ResultCallback callback = (results.ResultCallback) this.first;
                Object value = this.second;
                ((ResultCallback) callback.delegate).success(value);
                return;
            }
            case 28:
                ((Acceptor) this.first).accept(this.second);
                return;
            default:
                ((SampleQueueOwner) this.first).onFormat((FrameInfo) this.second);
                return;
        }
    }

    /**
     * The input stream becomes first and the process becomes second, which is what case 23 casts
     * them to.
     */
    public RtspTask(Process process, InputStream inputStream) {
        this.type = 23;
        this.second = process;
        this.first = inputStream;
    }

    /**
     * Fixes type 26, with the writer as first and the bytes as second.
     */
    public RtspTask(MessageWriter writer, byte[] bytes, List list) {
        this.type = 26;
        this.first = writer;
        this.second = bytes;
    }
}
