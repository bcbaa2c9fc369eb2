/*
 * Checks the CallbackDispatcher paths behind Firestore work: aggregate sums, document and query
 * reads, batched writes, query and lookup continuations, transaction read tracking, batch-get
 * decoding with token refresh, task handoff and index backfill. The helpers build keys, maps from
 * key-value pairs, stored documents and already-failed tasks. The shared client caches two rooms
 * documents and one users document. Each test selects behavior through the dispatcher's target and
 * tag, then checks the cache, the task result or the thrown error.
 */
package app.dispatch;

import static org.junit.Assert.*;

import batch.WriteBatch;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.protobuf.Timestamp;
import firestoreapi.*;
import firestoreauth.AuthTokenSource;
import firestoreauth.TokenSource;
import firestoreclient.CoreQuery;
import firestoreclient.FirestoreClient;
import firestoreclient.Transaction;
import firestoremodel.*;
import java.util.*;
import localstore.*;
import mutations.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.BatchGetResponse;
import remote.CredentialsBundle;
import remote.Datastore;

@RunWith(RobolectricTestRunner.class)
public class FirestoreCallbacksTest {
    private final FirebaseFirestore db = new FirebaseFirestore();

    private static DocumentKey key(String path) {
        return new DocumentKey(path);
    }

    /**
     * Reads arguments as key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static Map<Object, Object> map(Object... pairs) {
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Version and read time share the same seconds with zero nanos, so doc("rooms/a", 1) has
     * Version(1, 0) for both.
     */
    private static StoredDocument doc(String path, long time, Object... pairs) {
        return new StoredDocument(key(path), new Version(time, 0), new Version(time, 0), map(pairs));
    }

    private static Task failed(Exception e) {
        TaskCompletionSource source = new TaskCompletionSource();
        source.setException(e);
        return source.getTask();
    }

    private static FirestoreClient client() {
        FirestoreClient client = new FirestoreClient();
        client.documentCache.add(doc("rooms/a", 1, "n", 2));
        client.documentCache.add(doc("rooms/b", 2, "n", 3));
        client.documentCache.add(doc("users/u", 3, "n", 7));
        return client;
    }

    @Test
    public void aggregateSumsTheGroupAndRefusesATerminatedClient() {
        AggregateRequest request = new AggregateRequest(new QueryRef(new CoreQuery("rooms"), db), List.of("n"));
        FirestoreClient client = client();
        // Sums n over rooms/a and rooms/b only, 2 + 3 = 5.0, since users/u's 7 is in another
        // group.
        assertEquals(map("n", 5.0), ((Task) new CallbackDispatcher(request, 0).apply(client)).getResult());
        // Once the client is terminated, dispatching the same request must throw instead of
        // running.
        client.terminated = true;
        assertThrows(IllegalStateException.class, () -> new CallbackDispatcher(request, 0).apply(client));
    }

    /**
     * Tag 1 starts the read and tag 19 turns the finished task into a DocumentResult.
     */
    private DocumentResult get(FirestoreClient client, String path) {
        DocumentRef ref = new DocumentRef(key(path), db);
        Task task = (Task) new CallbackDispatcher(ref, 1).apply(client);
        return (DocumentResult) task.continueWith(new CallbackDispatcher(ref, 19)).getResult();
    }

    @Test
    public void getGivesTheStoredDocumentWithItsPendingState() {
        FirestoreClient client = client();
        StoredDocument pending = doc("rooms/p", 4);
        // A pending document must be reported both as coming from the cache and as having pending
        // writes.
        pending.pending = true;
        client.documentCache.add(pending);
        DocumentResult result = get(client, "rooms/p");
        assertSame(pending, result.document);
        assertTrue(result.fromCache && result.hasPendingWrites);
        result = get(client, "rooms/x");
        assertNull(result.document);
        assertFalse(result.hasPendingWrites);
    }

    @Test
    public void queryGivesTheGroupsFoundDocumentsOnly() {
        FirestoreClient client = client();
        // The missing rooms/c is cached but must not appear among the found results.
        client.documentCache.add(StoredDocument.missing(key("rooms/c")));
        QueryRef query = new QueryRef(new CoreQuery("rooms"), db);
        // Tag 2 runs the query and tag 21 turns its task into a QueryResult holding rooms/a then
        // rooms/b.
        Task task = (Task) new CallbackDispatcher(query, 2).apply(client);
        QueryResult result = (QueryResult) task.continueWith(new CallbackDispatcher(query, 21)).getResult();
        assertEquals(List.of(client.documentCache.read(key("rooms/a")), client.documentCache.read(key("rooms/b"))),
                result.snapshot.documents);
    }

    @Test
    public void writeBatchSetsAndPatchesStoredDocuments() {
        FirestoreClient client = client();
        WriteBatch batch = new WriteBatch();
        // A plain Mutation sets rooms/s outright, and a patch on rooms/b merges m next to n; a
        // patch on rooms/x, which has no document, leaves it absent.
        batch.mutations.add(new Mutation(key("rooms/s"), map("n", 1)));
        batch.mutations.add(new PatchMutation(key("rooms/b"), map("m", 4)));
        batch.mutations.add(new PatchMutation(key("rooms/x"), map("m", 4)));
        new CallbackDispatcher(batch, 3).apply(client);
        StoredDocument set = client.documentCache.read(key("rooms/s"));
        StoredDocument patched = client.documentCache.read(key("rooms/b"));
        assertEquals(List.of(map("n", 1), map("n", 3, "m", 4)), List.of(set.data, patched.data));
        assertTrue(set.isPending() && patched.isPending());
        assertTrue(client.documentCache.read(key("rooms/x")).isAbsent());
    }

    @Test
    public void coreQueryBecomesAQueryRef() throws Exception {
        CoreQuery query = new CoreQuery("rooms");
        // Tag 20 wraps the task's CoreQuery in a QueryRef over that same object, and a null result
        // gives null.
        assertSame(query, ((QueryRef) new CallbackDispatcher(db, 20).then(Tasks.forResult(query))).coreQuery);
        assertNull(new CallbackDispatcher(db, 20).then(Tasks.forResult(null)));
    }

    @Test
    public void lookupNeedsExactlyOneDocument() throws Exception {
        // Tag 22 expects a list with exactly one document: a missing one gives a null document, a
        // failed task rethrows its own exception, and two documents trip an assertion.
        CallbackDispatcher lookup = new CallbackDispatcher(new DocumentLookup(db), 22);
        StoredDocument found = doc("rooms/a", 1);
        assertSame(found, ((DocumentResult) lookup.then(Tasks.forResult(List.of(found)))).document);
        assertNull(((DocumentResult) lookup.then(Tasks.forResult(List.of(StoredDocument.missing(key("rooms/x")))))).document);
        Exception error = new Exception();
        assertSame(error, assertThrows(Exception.class, () -> lookup.then(failed(error))));
        assertThrows(AssertionError.class, () -> lookup.then(Tasks.forResult(List.of(found, found))));
    }

    @Test
    public void transactionRecordsFirstReadsAndAbortsOnAChangedVersion() throws Exception {
        Transaction transaction = new Transaction();
        CallbackDispatcher reads = new CallbackDispatcher(transaction, 25);
        // Tag 25 records each key's version on first read, with a missing document as
        // Version.NONE, and returns the task unchanged.
        Task first = Tasks.forResult(List.of(doc("rooms/a", 1), StoredDocument.missing(key("rooms/x"))));
        assertSame(first, reads.then(first));
        assertEquals(map(key("rooms/a"), new Version(1, 0), key("rooms/x"), Version.NONE), transaction.readVersions);
        // Reading rooms/a again at version 2 differs from the recorded version 1, so it must fail
        // with ABORTED.
        assertEquals(Code.ABORTED, assertThrows(FirestoreException.class,
                () -> reads.then(Tasks.forResult(List.of(doc("rooms/a", 2))))).code);
        Transaction untouched = new Transaction();
        Task failure = failed(new Exception());
        // A failed task passes through untouched and records nothing.
        assertSame(failure, new CallbackDispatcher(untouched, 25).then(failure));
        assertTrue(untouched.readVersions.isEmpty());
    }

    @Test
    public void batchGetDecodesDocumentsAndRefreshesTokensWhenUnauthenticated() throws Exception {
        AuthTokenSource auth = new AuthTokenSource(null);
        TokenSource appCheck = new TokenSource(null);
        CallbackDispatcher fetch = new CallbackDispatcher(new Datastore(new CredentialsBundle(auth, appCheck)), 27);
        BatchGetResponse response = new BatchGetResponse(Timestamp.newBuilder().setSeconds(9).setNanos(5).build(), List.of(
                new BatchGetResponse.Item("rooms/a", map("n", 1), Timestamp.newBuilder().setSeconds(3).build()),
                new BatchGetResponse.Item("rooms/x", null, null)));
        // Both documents take the read time Version(9, 5), while rooms/a keeps its update time
        // Version(3, 0) and rooms/x, with null fields, is absent.
        List<StoredDocument> docs = (List<StoredDocument>) fetch.then(Tasks.forResult(response));
        assertEquals(new Version(3, 0), docs.get(0).version);
        assertTrue(docs.get(0).isFound() && docs.get(1).isAbsent());
        assertEquals(List.of(new Version(9, 5), new Version(9, 5)), List.of(docs.get(0).readTime, docs.get(1).readTime));
        Exception other = new FirestoreException("busy", Code.ABORTED);
        // An ABORTED failure is rethrown as is and leaves both token sources unchanged.
        assertSame(other, assertThrows(Exception.class, () -> fetch.then(failed(other))));
        assertFalse(auth.forceRefresh || appCheck.forceRefresh);
        // An UNAUTHENTICATED failure still throws, but it also sets forceRefresh on both the auth
        // source and the app check source.
        assertThrows(FirestoreException.class, () -> fetch.then(failed(new FirestoreException("no", Code.UNAUTHENTICATED))));
        assertTrue(auth.forceRefresh && appCheck.forceRefresh);
    }

    @Test
    public void handoffCopiesTheOutcomeOntoTheSource() throws Exception {
        TaskCompletionSource source = new TaskCompletionSource();
        // Tag 0 on a TaskCompletionSource copies a success onto it and returns null, and a failure
        // sets the same exception there.
        assertNull(new CallbackDispatcher(source, 0).then(Tasks.forResult("done")));
        assertEquals("done", source.getTask().getResult());
        TaskCompletionSource failing = new TaskCompletionSource();
        Exception error = new Exception();
        new CallbackDispatcher(failing, 0).then(failed(error));
        assertSame(error, failing.getTask().getException());
    }

    @Test
    public void backfillSpendsTheBudgetAndMovesTheOffset() {
        DocumentCache cache = new DocumentCache();
        for (int i = 1; i <= 3; i++) {
            cache.add(doc("rooms/" + i, i));
        }
        IndexManager manager = new IndexManager("users", "rooms");
        DocumentsView view = new DocumentsView(cache, new OverlayCache());
        // A budget of 2 indexes rooms/1 and rooms/2 and moves the offset to rooms/2; the next run
        // indexes the one left and moves it to rooms/3.
        CallbackDispatcher backfill = new CallbackDispatcher(new IndexBackfiller(() -> manager, () -> view, 2), 0);
        assertEquals(2, backfill.compute());
        assertEquals(key("rooms/2"), manager.getOffset("rooms").documentKey);
        assertEquals(1, backfill.compute());
        assertEquals(key("rooms/3"), manager.getOffset("rooms").documentKey);
    }

    @Test
    public void backfillAppliesSavedOverlays() {
        DocumentCache cache = new DocumentCache();
        cache.add(doc("rooms/a", 1, "n", 1));
        OverlayCache overlays = new OverlayCache();
        overlays.save(new Overlay(5, new PatchMutation(key("rooms/a"), map("m", 2))));
        DocumentsView view = new DocumentsView(cache, overlays);
        // A budget of 1 leaves no credit to read overlays: the saved one is still applied.
        for (int budget = 1; budget <= 2; budget++) {
            // A fresh manager for each budget makes every run start from no offset.
            IndexManager manager = new IndexManager("rooms");
            assertEquals(1, new CallbackDispatcher(new IndexBackfiller(() -> manager, () -> view, budget), 0).compute());
            assertEquals(map("n", 1, "m", 2), ((StoredDocument) manager.entries.get(key("rooms/a"))).data);
            // The offset records batch id 5 only with budget 2, and stays -1 with budget 1.
            assertEquals(budget == 2 ? 5 : -1, manager.getOffset("rooms").batchId);
        }
    }
}
