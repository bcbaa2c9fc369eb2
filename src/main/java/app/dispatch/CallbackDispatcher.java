package app.dispatch;

import remote.Serializer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import util.Mapper;
import util.Computation;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageRegistrar;

import media.MediaInfo;
import media.VideoDimensions;
import media.PlayerListener;

import extractor.StreamInfo;

import mediautil.ListenerEvent;

import authapi.MultiFactorResolver;
import authapi.PhoneCredential;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import player.PlaybackEngine;
import player.LoadHandler;
import player.RendererFactory;

import authimpl.RefreshScheduler;

import proto.Logger;
import proto.BatchGetResponse;

import shared.ComponentContainer;
import shared.RowDecoder;
import shared.BlobReader;

import org.json.JSONException;
import org.json.JSONObject;

import firestoreapi.QueryRef;
import firestoreapi.DocumentLookup;
import firestoreapi.DocumentRef;

import authplugin.PhoneCredentialMessage;

import codec.CodecUtil;
import codec.CodecScorer;

import firestoreclient.CoreQuery;
import firestoreclient.Transaction;
import firestoreclient.SnapshotView;
import firestoreclient.ClientCall;

import work.QueryTask;

import localstore.DocumentsView;

import lazy.Provider;

import base.ImmutableArrayList;
import base.ListBuilder;
import base.BaseImmutableList;

import mutations.PatchMutation;

import trackselection.TrackInfoFactory;

import maps.RendererType;
import maps.ResultCallback;

/**
 * One class stands in for many small callback types. Each interface method switches on tag and
 * casts payload to the type that branch expects, so a tag and payload must always be created
 * together and match one another.
 */
public final class CallbackDispatcher
        implements components.ComponentFactory,
        messaging.MessageHandler,
        messaging.Reply,
        platform.ViewMatcher,
        Provider,
        ListenerEvent,
        mediautil.Consumer,
        CodecScorer,
        TrackInfoFactory,
        extractor.TimeConverter,
        SuccessContinuation,
        Continuation,
        inject.DeferredHandler,
        Computation,
        Mapper {

    /**
     * Selects which callback body runs.
     */
    public final int tag;

    /**
     * The object the selected callback body works on.
     */
    public final Object payload;

    /**
     * The argument order is payload then tag. A mismatched pair only fails at the cast inside the
     * called method, not here.
     */
    public CallbackDispatcher(Object payload, int tag) {
        this.tag = tag;
        this.payload = payload;
    }

    @Override
    public Object createComponent(ComponentContainer container) {
        // Tag 0 builds the background component from the container's context, the app key, all
        // registered components and the qualified executor. Every other tag delegates to the
        // storage registrar.
        switch (tag) {
            case 0: {
                components.QualifiedKey factory = (components.QualifiedKey) payload;
                // Every dependency is pulled from the container at creation time, so the container
                // must already hold the Context, AppInstance and the qualified Executor. A missing
                // entry fails here rather than later.
                return new BackgroundComponent(
                        (Context) container.get(Context.class),
                        ((app.AppInstance) container.get(app.AppInstance.class)).getKey(),
                        container.allProviders(components.QualifiedKey.of(RegisteredComponent.class)),
                        container.provider(heartbeat.InfoProvider.class),
                        (Executor) container.getQualified(factory));
            }
            default: {
                StorageRegistrar registrar = (StorageRegistrar) payload;
                return StorageRegistrar.a(registrar, container);
            }
        }
    }

    @Override
    public void accept(Object arg) {
        // Tags 10 and 15 have their own bodies. Any other tag treats payload as a list builder and
        // collects the sample.
        switch (tag) {
            case 10:
                ((drm.ErrorSink) arg).onError((Exception) payload);
                break;
            case 15: {
                metadata.MetadataReader gapHandlingMetadataReader = (metadata.MetadataReader) payload;
                metadata.MetadataSample oggMetadata = (metadata.MetadataSample) arg;
                byte[] currentSegmentMetadata = encoding.EncodingUtil.encode(oggMetadata.value, oggMetadata.key);
                metadata.MetadataEntry segmentMetadata =
                        new metadata.MetadataEntry(oggMetadata.timeUs, currentSegmentMetadata);
                // The entry is queued before the position check, so it is recorded even when it is
                // not output now.
                gapHandlingMetadataReader.pending.add(segmentMetadata);
                // A position equal to one above Long.MIN_VALUE acts as "no position yet", and the
                // entry is output at once. Otherwise it is output only if it starts at or after
                // the reader's current position. Earlier entries stay pending only.
                if (gapHandlingMetadataReader.positionUs == -9223372036854775807L
                        || oggMetadata.timeUs >= gapHandlingMetadataReader.positionUs) {
                    gapHandlingMetadataReader.output(segmentMetadata);
                }
                break;
            }
            default: {
                ListBuilder holder = (ListBuilder) payload;
                holder.add((metadata.MetadataSample) arg);
                break;
            }
        }
    }

    @Override
    public Object apply(Object arg) {
        // Each tag turns a client into a Task or decodes a cursor row. The firestore cases call
        // checkActive before touching the queue, so a terminated client fails before any work is
        // queued.
        switch (tag) {
            case 0: {
                firestoreapi.AggregateRequest consoleDocumentSnapshotConverter = (firestoreapi.AggregateRequest) payload;
                firestoreclient.FirestoreClient firestore = (firestoreclient.FirestoreClient) arg;
                CoreQuery consoleQuery = consoleDocumentSnapshotConverter.query.coreQuery;
                List requestedIndexFields = consoleDocumentSnapshotConverter.fields;
                firestore.checkActive();
                // The query result arrives through this source. The returned task completes only
                // when the queued QueryTask sets it.
                TaskCompletionSource source = new TaskCompletionSource<>();
                QueryTask queryTask =
                        new QueryTask(firestore, consoleQuery, requestedIndexFields, source, 1);
                firestore.queue.enqueue(queryTask);
                return source.getTask();
            }
            case 1: {
                DocumentRef getRequest = (DocumentRef) payload;
                firestoreclient.FirestoreClient firestore = (firestoreclient.FirestoreClient) arg;
                firestore.checkActive();
                ClientCall getCallable =
                        new ClientCall(firestore, getRequest.key, 0);
                return firestore.queue.worker.submit(getCallable).continueWith(new player.TaskMapper(0));
            }
            case 2: {
                QueryRef unusedQueryReference = (QueryRef) payload;
                firestoreclient.FirestoreClient unusedFirestore = (firestoreclient.FirestoreClient) arg;
                unusedFirestore.checkActive();
                ClientCall unusedQueryCallable =
                        new ClientCall(unusedFirestore, unusedQueryReference.coreQuery, 1);
                return unusedFirestore.queue.worker.submit(unusedQueryCallable);
            }
            case 3: {
                batch.WriteBatch convertOp = (batch.WriteBatch) payload;
                firestoreclient.FirestoreClient firestore = (firestoreclient.FirestoreClient) arg;
                return firestore.write(convertOp.mutations);
            }
            case 4: {
                BlobReader reader = (BlobReader) payload;
                Cursor cursor = (Cursor) arg;
                // Column 0 holds the blob and column 1 the int for this reader. The default branch
                // reads them the other way round, int at 0 and blob at 1, so each decoder needs a
                // matching query column order.
                byte[] blob = cursor.getBlob(0);
                return reader.read(blob, cursor.getInt(1));
            }
            default: {
                RowDecoder decoder = (RowDecoder) payload;
                Cursor cursor = (Cursor) arg;
                int getIndexId = cursor.getInt(0);
                byte[] baseIndexManager = cursor.getBlob(1);
                return decoder.decode(baseIndexManager, getIndexId);
            }
        }
    }

    @Override
    public boolean matches(View view) {
        // Returns true as soon as the view is an instance of any listed class, subclasses
        // included. An empty array never matches.
        Class[] viewTypes = (Class[]) payload;
        boolean matched = false;
        for (int i = 0; i < viewTypes.length; i++) {
            if (viewTypes[i].isInstance(view)) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    @Override
    public void handle(inject.Deferred task) {
        switch (tag) {
            case 23: {
                firestoreauth.TokenSource loaderListener = (firestoreauth.TokenSource) payload;
                // Both branches lock the listener object, so the registry or provider swap and
                // listener registration happen as one step with respect to other holders of that
                // lock.
                synchronized (loaderListener) {
                    interop.ListenerRegistry helper = (interop.ListenerRegistry) task.get();
                    loaderListener.registry = helper;
                    // The provider may resolve to null, in which case the registry is cleared and
                    // no listener is added.
                    if (helper != null) {
                        ((config.ConfigHandler) helper).addListener(loaderListener.listener);
                    }
                }
                break;
            }
            default: {
                firestoreauth.AuthTokenSource authListener = (firestoreauth.AuthTokenSource) payload;
                synchronized (authListener) {
                    authListener.authProvider = (authimpl.InternalAuthProvider) task.get();
                    // The change is signalled before the id-token listener is attached.
                    authListener.onProviderChanged();
                    firestoreauth.IdTokenListener idTokenListener = authListener.idTokenListener;
                    FirebaseAuth auth = (FirebaseAuth) authListener.authProvider;
                    checks.Checks.checkNotNull(idTokenListener);
                    // The listener is added to the auth object's list before the scheduler is
                    // read, so the count passed below includes it.
                    CopyOnWriteArrayList copyOnWriteArrayList = auth.c;
                    copyOnWriteArrayList.add(idTokenListener);
                    RefreshScheduler authListenerListener;
                    // The refresh scheduler is created lazily under the auth lock, so concurrent
                    // callers share a single instance.
                    synchronized (auth) {
                        if (auth.x == null) {
                            app.AppInstance firebaseApp = auth.a;
                            checks.Checks.checkNotNull(firebaseApp);
                            auth.x = new RefreshScheduler(firebaseApp);
                        }
                        authListenerListener = auth.x;
                    }
                    // The scheduler is told the current number of token listeners. A concurrent
                    // add or remove after size() was read is not reflected until the next call.
                    authListenerListener.updateListenerCount(copyOnWriteArrayList.size());
                }
                break;
            }
        }
    }

    @Override
    public ImmutableArrayList createTrackInfos(int groupIndex, media.TrackGroup group, int[] childIndices) {
        trackselection.SelectionParameters output = (trackselection.SelectionParameters) payload;
        ListBuilder trackSelections = BaseImmutableList.builder();
        // One TrackInfo is built per track in the group. childIndices must have at least
        // group.length entries, or indexing throws.
        for (int i = 0; i < group.length; i++) {
            trackSelections.add(
                    new trackselection.TrackInfo(groupIndex, group, i, output, childIndices[i]
                    )
            );
        }
        return trackSelections.build();
    }


    public void onSnapshotTaken(Bitmap bitmap) {
        ResultCallback photoPickerListener = (ResultCallback) payload;
        // A null bitmap is reported through the error callback, and nothing is compressed.
        if (bitmap == null) {
            photoPickerListener.error(
                    new maps.ChannelError(null, "Snapshot failure", "Unable to take snapshot"));
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG output is lossless, so the quality argument of 100 has no effect on size. The
            // bitmap is recycled only after its bytes are copied, and must not be used afterwards.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] bitmapData = outputStream.toByteArray();
            bitmap.recycle();
            photoPickerListener.success(bitmapData);
        }
    }

    @Override
    public int score(Object securityAnnotation) {
        media.Format newFormat = (media.Format) payload;
        codec.CodecInfo cdmSession = (codec.CodecInfo) securityAnnotation;
        // A codec scores 1 only if its MIME type equals the format's own or its alternate type and
        // it supports the format. Otherwise it scores 0.
        boolean sdkIsNewSdkVersionOrSame = cdmSession.mimeType.equals(newFormat.mimeType) ||
                cdmSession.mimeType.equals(CodecUtil.alternateMimeType(newFormat));
        return sdkIsNewSdkVersionOrSame && cdmSession.isSupported(newFormat, false) ? 1 : 0;
    }

    @Override
    public long getPosition(long unusedTimeUs) {
        StreamInfo builder = (StreamInfo) payload;
        // Converts microseconds to a sample index and clamps it to [0, totalSamples - 1]. For
        // example, 500000 us at 44100 Hz gives 22050. A negative time gives 0. If totalSamples is
        // 0, the upper bound is -1.
        return mediautil.MathUtil.constrain(unusedTimeUs * builder.sampleRate / 1000000L, 0, builder.totalSamples - 1);
    }

    @Override
    public Object get() {
        switch (tag) {
            case 0:
                return (LoadHandler) payload;
            case 1:
                return (RendererFactory) payload;
            default:
                PlaybackEngine playbackManager = (PlaybackEngine) payload;
                return playbackManager.currentState;
        }
    }

    @Override
    public Object compute() {
        // Backfills index entries across collection groups until the document budget of
        // maxDocuments is used up. Returns how many documents were processed.
        final localstore.IndexBackfiller backfiller = (localstore.IndexBackfiller) payload;
        Provider provider = backfiller.indexManagers;
        localstore.IndexManager administrator = (localstore.IndexManager) provider.get();
        HashSet processedCollections = new HashSet<>();
        int originalCredits = backfiller.maxDocuments;
        int remainingCredits = originalCredits;
        // For example, with a budget of 50, a first group that changes 30 documents leaves 20 for
        // the next group. The return value is 50 minus whatever remains.
        while (remainingCredits > 0) {
            String collectionGroup = administrator.nextCollectionGroup();
            // The loop stops when no group is left or the manager hands back a group already done
            // in this pass. This keeps one call from cycling through the same groups forever.
            if (collectionGroup == null || processedCollections.contains(collectionGroup)) {
                break;
            }
            Logger.log(1, "IndexBackfiller", "Processing collection: %s", collectionGroup);
            localstore.IndexManager indexManager = (localstore.IndexManager) provider.get();
            DocumentsView documentsView = (DocumentsView) backfiller.documentsViews.get();
            firestoremodel.IndexOffset existingOffset = indexManager.getOffset(collectionGroup);
            // Remote documents are read first, and overlays only use the credits left over. If
            // documents fill the budget, no overlays are read this round.
            Map documents = documentsView.documentCache.readAll(collectionGroup, existingOffset, remainingCredits);
            Map overlays;
            if (remainingCredits - documents.size() > 0) {
                int offsetBatchId = existingOffset.batchId;
                int overlayLimit = remainingCredits - documents.size();
                overlays = documentsView.overlayCache.readOverlays(offsetBatchId, overlayLimit, collectionGroup);
            } else {
                overlays = new HashMap<>();
            }
            int largestBatchId = -1;
            for (mutations.Overlay overlay : (Collection<mutations.Overlay>) overlays.values()) {
                // An overlay for a document not read above still needs a base. A patch reads the
                // stored document, while any other mutation starts from a missing document.
                if (!documents.containsKey(overlay.mutation.key)) {
                    mutations.Mutation mutation = overlay.mutation;
                    firestoremodel.DocumentKey key = mutation.key;
                    documents.put(key, mutation instanceof PatchMutation
                            ? documentsView.documentCache.read(key)
                            : firestoremodel.StoredDocument.missing(key));
                }
                // Tracks the highest overlay batch seen. It stays -1 when there are no overlays.
                largestBatchId = Math.max(largestBatchId, overlay.batchId);
            }
            documentsView.fillOverlays(overlays, documents.keySet());
            localstore.BackfillResult result = localstore.BackfillResult.of(
                    largestBatchId, documentsView.computeDocuments(documents, overlays, Collections.emptySet()));
            sortedcollections.DocumentMap changedDocuments = result.documents;
            indexManager.updateEntries(changedDocuments);
            Iterator iterator = changedDocuments.iterator();
            firestoremodel.IndexOffset newestOffset = existingOffset;
            while (iterator.hasNext()) {
                firestoremodel.IndexOffset candidate = firestoremodel.IndexOffset.fromDocument(
                        (firestoremodel.Document) ((Map.Entry) iterator.next()).getValue());
                // The new offset is the greatest among the existing offset and the changed
                // documents' offsets. It never moves backwards.
                if (candidate.compare(newestOffset) > 0) {
                    newestOffset = candidate;
                }
            }
            firestoremodel.IndexOffset updatedOffset = new firestoremodel.IndexOffset(
                    newestOffset.readTime, newestOffset.documentKey, Math.max(result.batchId, existingOffset.batchId));
            Logger.log(1, "IndexBackfiller", "Updating offset: %s", updatedOffset);
            indexManager.updateOffset(collectionGroup, updatedOffset);
            // Credits drop by changed documents, not by documents read. A group with no changes
            // costs nothing but is still marked processed.
            remainingCredits -= changedDocuments.size();
            processedCollections.add(collectionGroup);
        }
        return originalCredits - remainingCredits;
    }

    @Override
    public void onMessage(Object subscriptionRef, messaging.Reply callBack) {
        switch (tag) {
            case 2: {
                authplugin.ResultSender onRequestPhoneMultiFactorInfoListener =
                        new authplugin.ResultSender(new ArrayList(), callBack, 6);
                ArrayList subscriptionRefList = (ArrayList) subscriptionRef;
                // The argument list is positional: resolver id, optional phone credential message,
                // then the id of a stored assertion.
                String resolverId = (String) subscriptionRefList.get(0);
                PhoneCredentialMessage mfi = (PhoneCredentialMessage) subscriptionRefList.get(1);
                String requestMfiId = (String) subscriptionRefList.get(2);
                MultiFactorResolver resolverSession = (MultiFactorResolver) authplugin.AuthPlugin.resolvers.get(resolverId);

                // An unknown resolver id is reported as an error through the reply, not thrown.
                if (resolverSession == null) {
                    onRequestPhoneMultiFactorInfoListener.error(
                            errors.ErrorMapper.toError(new Exception("Resolver not found")));
                } else {
                    authapi.MultiFactorAssertion assertion;
                    // An inline phone credential takes precedence over a stored assertion. If both
                    // are absent, checkNotNull below throws.
                    if (mfi != null) {
                        assertion = new authapi.PhoneAssertion(
                                PhoneCredential.create(mfi.verificationId, mfi.smsCode));
                    } else {
                        assertion = (authapi.MultiFactorAssertion) authplugin.AuthPlugin.assertions.get(requestMfiId);
                    }

                    authimpl.ResolverImpl session = (authimpl.ResolverImpl) resolverSession;
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(
                            app.AppInstance.forName(session.appName));
                    authimpl.SessionImpl multiFactorSession = session.session;
                    checks.Checks.checkNotNull(assertion);
                    authimpl.HintImpl callbackRegistration =
                            session.hint;
                    checks.Checks.checkNotNull(callbackRegistration);

                    Task taskResultTask;
                    if (assertion instanceof authapi.PhoneAssertion) {
                        String phoneMultiFactorInfo =
                                callbackRegistration.uid;
                        // Both assertion kinds require a non-empty uid from the session hint.
                        checks.Checks.checkNotEmpty(phoneMultiFactorInfo);
                        taskResultTask = firebaseAuth.e.zza(
                                firebaseAuth.a,
                                multiFactorSession,
                                (authapi.PhoneAssertion) assertion,
                                phoneMultiFactorInfo,
                                new authapi.SignInCallback(firebaseAuth));
                    } else if (assertion instanceof authapi.TotpAssertion) {
                        String phoneMultiFactorInfo =
                                callbackRegistration.uid;
                        checks.Checks.checkNotEmpty(phoneMultiFactorInfo);
                        taskResultTask = firebaseAuth.e.zza(
                                firebaseAuth.a,
                                multiFactorSession,
                                (authapi.TotpAssertion) assertion,
                                phoneMultiFactorInfo,
                                firebaseAuth.k,
                                new authapi.SignInCallback(firebaseAuth));
                    } else {
                        // Only phone and TOTP assertions are accepted. Any other kind throws
                        // synchronously instead of going to the reply.
                        throw new IllegalArgumentException("multiFactorAssertion must be either " +
                                "PhoneMultiFactorAssertion or TotpMultiFactorAssertion.");
                    }

                    taskResultTask.continueWithTask(
                                    new continuations.ResolverStep(
                                            session, 21))
                                    .addOnCompleteListener(
                                            new authplugin.CompletionForwarder(
                                                    onRequestPhoneMultiFactorInfoListener, 16));
                }
                break;
            }
            default: {
                maps.RendererInitializer mapControllerWrapper = (maps.RendererInitializer) payload;
                RendererType renderer = (RendererType) ((ArrayList) subscriptionRef).get(0);
                mapsplugin.ResultHandler googleMapWrapperResultImpl =
                        new mapsplugin.ResultHandler(new ArrayList(), callBack, 7);
                // Initialization is allowed once per process. The static pending result also
                // blocks a second call while the first is still in flight.
                if (mapControllerWrapper.initialized || maps.RendererInitializer.pendingResult != null) {
                    googleMapWrapperResultImpl.error(
                            new maps.ChannelError(null, "Renderer already initialized",
                                    "Renderer initialization called multiple times"));
                    break;
                }
                // The result is stored statically before loading starts, so the loader's
                // completion can answer it later.
                maps.RendererInitializer.pendingResult = googleMapWrapperResultImpl;
                // Renderer ordinal 0 maps to 1 and ordinal 1 maps to 2. A null or any other
                // renderer maps to 0.
                int rendererValue = 0;
                if (renderer != null) {
                    int index = renderer.ordinal();
                    if (index == 0) {
                        rendererValue = 1;
                    } else if (index == 1) {
                        rendererValue = 2;
                    }
                }
                mapsinit.MapsLoader.initialize(mapControllerWrapper.context, rendererValue, mapControllerWrapper);
                break;
            }
        }
    }

    @Override
    public void invoke(Object listener) {
        // Each tag forwards one kind of player event. Tag 4 forwards the media info taken from a
        // playback snapshot, not the snapshot itself.
        switch (tag) {
            case 0: {
                media.TrackSet tracks = (media.TrackSet) payload;
                ((PlayerListener) listener).onTracksChanged(tracks);
                break;
            }
            case 1: {
                media.AudioSettings audioSettings = (media.AudioSettings) payload;
                ((PlayerListener) listener).onAudioSettingsChanged(audioSettings);
                break;
            }
            case 2: {
                MediaInfo cryptoConfig = (MediaInfo) payload;
                ((PlayerListener) listener).onMediaInfoChanged(cryptoConfig);
                break;
            }
            case 3: {
                List cues = (List) payload;
                ((PlayerListener) listener).onCues(cues);
                break;
            }
            case 4: {
                player.PlaybackSnapshot shufflePlaylistEvent = (player.PlaybackSnapshot) payload;
                ((PlayerListener) listener).onMediaInfoChanged(shufflePlaylistEvent.info.mediaInfo);
                break;
            }
            case 5: {
                media.PlaybackParams playbackParams = (media.PlaybackParams) payload;
                ((PlayerListener) listener).onPlaybackParamsChanged(playbackParams);
                break;
            }
            case 6: {
                text.CueGroup cueGroup = (text.CueGroup) payload;
                ((PlayerListener) listener).onCueGroup(cueGroup);
                break;
            }
            case 7: {
                media.DeviceDetails playerEvent = (media.DeviceDetails) payload;
                ((PlayerListener) listener).onDeviceDetailsChanged(playerEvent);
                break;
            }
            default: {
                VideoDimensions events = (VideoDimensions) payload;
                ((PlayerListener) listener).onVideoDimensionsChanged(events);
                break;
            }
        }
    }

    @Override
    public void reply(Object message) {
        // The payload is another dispatcher whose own payload is the callback to complete.
        CallbackDispatcher dispatcher = (CallbackDispatcher) payload;
        boolean isHandled = false;
        // A null reply, a missing key or malformed JSON all count as not handled, and the callback
        // is still completed.
        if (message != null) {
            try {
                isHandled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((media.HandledCallback) dispatcher.payload).complete(isHandled);
    }

    @Override
    public Task then(Object task) {
        config.ConfigHandler factory = (config.ConfigHandler) payload;
        configapi.Config newConfigs = (configapi.Config) task;

        // Listeners are notified on the executor before activeConfig is updated, so that runnable
        // may run before or after the assignment.
        factory.executor.execute(new runnables.IndexedRunnable(20, factory, newConfigs));
        factory.activeConfig = newConfigs;

        config.Expiry rolloutsStateTransformer = factory.expiry;
        config.ConfigSnapshot configsWithMetadata = newConfigs instanceof config.ConfigSnapshot ?
                (config.ConfigSnapshot) newConfigs :
                config.ConfigSnapshot.from(Collections.emptyMap());
        // The refresh time is half the lifetime plus five minutes, capped at one minute before
        // expiry. For example, with fetchTime 0 and lifetime 3600000 ms, refresh is at 2100000.
        // With lifetime 400000, 500000 exceeds expiry, so refresh is at 340000.
        rolloutsStateTransformer.refreshAt =
                configsWithMetadata.fetchTime + (long) (configsWithMetadata.lifetime * 0.5) + 300000L;
        if (rolloutsStateTransformer.refreshAt
                > configsWithMetadata.fetchTime + configsWithMetadata.lifetime) {
            rolloutsStateTransformer.refreshAt =
                    configsWithMetadata.fetchTime
                            + configsWithMetadata.lifetime
                            - 60000L;
        }

        Iterator iter = factory.subscribers.iterator();
        if (iter.hasNext()) {
            support.Helpers.consume(iter.next());
            throw null;
        }

        config.ConfigEvent container = config.ConfigEvent.of(
                newConfigs);

        // Listeners run on the calling thread, after the refresh time is set.
        for (interop.ConfigListener listener : (ArrayList<interop.ConfigListener>) factory.listeners) {
            listener.onConfig(container);
        }
        return Tasks.forResult(newConfigs);
    }

    @Override
    public Object then(Task task) throws Exception {
        switch (tag) {
            case 19: {
                DocumentRef getDocument = (DocumentRef) payload;
                firestoremodel.Document doc = (firestoremodel.Document) task.getResult();
                // The document result is flagged with the stored document's pending state. It is
                // false when no document was found.
                boolean hasDocument = (doc != null) && ((firestoremodel.StoredDocument) doc).isPending();
                return new firestoreapi.DocumentResult(
                        getDocument.firestore, getDocument.key, doc, true, hasDocument);
            }
            case 20: {
                FirebaseFirestore firestore = (FirebaseFirestore) payload;
                CoreQuery consoleQuery = (CoreQuery) task.getResult();
                return consoleQuery != null ? new QueryRef(consoleQuery, firestore) : null;
            }
            case 21: {
                QueryRef queryDocumentReference = (QueryRef) payload;
                return new firestoreapi.QueryResult(
                        new QueryRef(
                                queryDocumentReference.coreQuery, queryDocumentReference.firestore),
                        (SnapshotView) task.getResult(),
                        queryDocumentReference.firestore);
            }
            case 22: {
                DocumentLookup lookup = (DocumentLookup) payload;
                // A failed lookup rethrows its exception. A success must hold exactly one
                // document.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                List<firestoremodel.StoredDocument> incomingDocs = (List<firestoremodel.StoredDocument>) task.getResult();
                if (incomingDocs.size() != 1) {
                    base.Assertions.fail("Mismatch in docs returned from document lookup.");
                    throw null;
                }
                firestoremodel.StoredDocument document = incomingDocs.get(0);
                // Only found and absent documents are valid results. An absent document yields a
                // result with a null document.
                if (document.isFound()) {
                    return new firestoreapi.DocumentResult(
                            lookup.firestore, document.key, document, false, false);
                } else if (document.isAbsent()) {
                    return new firestoreapi.DocumentResult(
                            lookup.firestore, document.key, null, false, false);
                } else {
                    base.Assertions.fail(
                            "BatchGetDocumentsRequest returned unexpected document type: "
                                    + firestoremodel.StoredDocument.class.getCanonicalName());
                    throw null;
                }
            }
            case 25: {
                Transaction commitTransaction = (Transaction) payload;
                // A failed read is passed through unchanged, and versions are recorded only on
                // success.
                if (task.isSuccessful()) {
                    for (firestoremodel.StoredDocument document
                            : (List<firestoremodel.StoredDocument>) task.getResult()) {
                        firestoremodel.Version currentVersion;
                        if (document.isFound()) {
                            currentVersion = document.version;
                        } else if (document.isAbsent()) {
                            currentVersion = firestoremodel.Version.NONE;
                        } else {
                            base.Assertions.fail("Unexpected document type in transaction: " + document);
                            throw null;
                        }

                        HashMap seconds = commitTransaction.readVersions;
                        firestoremodel.DocumentKey nanos = document.key;
                        // The first read of a key records its version, with NONE when absent. A
                        // later read with a different version aborts the transaction.
                        if (seconds.containsKey(nanos)) {
                            firestoremodel.Version readVersion =
                                    (firestoremodel.Version) seconds.get(nanos);
                            if (!readVersion.equals(document.version)) {
                                throw new firestoreapi.FirestoreException(
                                        "Document version changed between two reads.",
                                        firestoreapi.Code.ABORTED);
                            }
                        } else {
                            seconds.put(nanos, currentVersion);
                        }
                    }
                }
                return task;
            }
            case 27: {
                remote.Datastore fetcher = (remote.Datastore) payload;
                // An unauthenticated failure invalidates both the auth and App Check tokens before
                // the error is rethrown, so the next attempt fetches fresh tokens.
                if (!task.isSuccessful()) {
                    if (task.getException() instanceof firestoreapi.FirestoreException
                            && ((firestoreapi.FirestoreException) task.getException()).code
                            == firestoreapi.Code.UNAUTHENTICATED) {
                        remote.CredentialsBundle userAuth = fetcher.credentials;
                        userAuth.authCredentials.invalidateToken();
                        userAuth.appCheckCredentials.invalidateToken();
                    }
                    throw task.getException();
                }
                BatchGetResponse extensionsMap = (BatchGetResponse) task.getResult();
                // All documents in the batch share the response's read time as their version.
                firestoremodel.Version session =
                        Serializer.decodeVersion(extensionsMap.getReadTime());
                int DESCRIPTOR_TAG = extensionsMap.getCount();
                ArrayList entities = new ArrayList(DESCRIPTOR_TAG);
                for (int i = 0; i < DESCRIPTOR_TAG; i++) {
                    entities.add(
                            Serializer.decodeDocument(
                                    extensionsMap.getItem(i), session));
                }
                return entities;
            }
            default: {
                // Copies the outcome of the task onto the source, either the result or the
                // exception. The return value is always null.
                TaskCompletionSource taskHandoffCallback = (TaskCompletionSource) payload;
                if (task.isSuccessful()) {
                    taskHandoffCallback.setResult(task.getResult());
                } else {
                    taskHandoffCallback.setException(task.getException());
                }
                return null;
            }
        }
    }
}
