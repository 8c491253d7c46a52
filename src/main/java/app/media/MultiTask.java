/*
 * Packs several roles into one class: type, fixed by the constructor, picks the role, state holds
 * its int setting, and source and payload hold objects that are cast back on use. Spans use a
 * SparseArray with a memoized read index shared by append2, get and getLast. Flags read through
 * the current flag source, and parseHevcConfig returns a config holder. findSeekPosition scans
 * either for sync words or for transport stream clock references. For types 7 and 8, compute
 * updates or queries a SessionStore's sessions; for other types it builds pack objects from two
 * providers.
 */
package app.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import app.assetpacks.ChunkState;
import app.assetpacks.ContextProvider;
import app.assetpacks.PackCleaner;
import app.assetpacks.PackLocator;
import app.assetpacks.PackManager;
import app.assetpacks.PackServiceClient;
import app.assetpacks.PackState;
import app.assetpacks.PackStatus;
import app.assetpacks.PackStorage;
import app.assetpacks.ServiceConfig;
import app.assetpacks.Session;
import app.assetpacks.SessionCallable;
import app.assetpacks.SessionException;
import app.assetpacks.SessionStore;
import app.assetpacks.SliceState;
import app.assetpacks.StorageConfig;
import app.exec.ExecutorProvider;
import app.extractor.ExtractorUtil;
import app.inject.Lazies;
import app.inject.Lazy;
import app.inject.Provider;
import app.keys.BundleKeys;
import app.res.ComponentSettings;
import app.res.TsUtil;
import app.tasks.CancelSessionTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MultiTask<V> implements TimestampSeeker, SessionCallable, Provider {
	/**
	 * Role selector set once by each constructor: 0 spans, 1 HEVC config, 3 flag, 4 executor
	 * holder, 5 sync-word seeker, 6 transport stream seeker, 7 session update, 8 pack lookup and 9
	 * provider-built pack objects. compute and the seek methods switch on it.
	 */
	public final int type;
	/**
	 * The only mutable field. Its meaning depends on type: the memoized read index for spans (-1
	 * until first use), the NAL length field size, the clock reference PID, the sync word, the
	 * flag value kind, the calling uid, or the variant within types 7, 8 and 9.
	 */
	public int state;
	/**
	 * Role-specific object held as Object. Each use casts it to the type its constructor stored,
	 * so calling a method of another role fails with ClassCastException.
	 */
	public final Object source;
	public final Object payload;
	
	
    // Keyed spans: state is the memoized read index, source holds the spans.
    public MultiTask(RemovalCallback removalCallback) {
    	this.type = 0;
    	this.source = new SparseArray<V>();
    	this.payload = removalCallback;
    	this.state = -1;
    }
    
    /**
     * HEVC configuration result built by parseHevcConfig: source holds the start-code-prefixed
     * parameter sets or null, state holds the NAL length field size in bytes, and payload holds
     * the codecs string.
     */
    public MultiTask(List<byte[]> initializationData, int nalUnitLengthFieldLength, String mimeType) {
    	this.type = 1;
		this.source = initializationData;
		this.state = nalUnitLengthFieldLength;
		this.payload = mimeType;
    }
    
    /**
     * Transport stream seeker: state is the PID whose packets are searched for clock references,
     * source converts those references to times, and payload is a reusable buffer that starts
     * empty and is filled by findSeekPosition.
     */
    public MultiTask(int pcrPid, TimestampAdjuster timestampAdjuster) {
    	this.type = 6;
    	this.state = pcrPid;
    	this.source = timestampAdjuster;
    	this.payload = new ParsableByteArray(0);
    }

    /**
     * Sync-word seeker: scanForSync compares each big-endian two-byte pair with state, and the
     * holder in payload supplies the sample number returned when a frame is accepted.
     */
    public MultiTask(StreamInfo streamInfo, int syncWord) {
    	this.type = 5;
    	this.source = streamInfo;
    	this.state = syncWord;
    	this.payload = new SampleNumberHolder(3);
    }
    
    /**
     * Value kind 2 makes getFlagValue read a long.
     */
    public static MultiTask createLongFlag(String key, long defaultValue) {
        return new MultiTask<>(key, Long.valueOf(defaultValue), 2);
    }

    /**
     * Value kind 1 makes getFlagValue read a boolean.
     */
    public static MultiTask createBooleanFlag(String key, boolean defaultValue) {
        return new MultiTask<>(key, Boolean.valueOf(defaultValue), 1);
    }

    /**
     * Value kind 4 falls to the default branch of getFlagValue, which reads a string.
     */
    public static MultiTask createStringFlag(String key, String defaultValue) {
        return new MultiTask<>(key, defaultValue, 4);
    }
    
    public MultiTask(ExecutorProvider executorProvider, String sh1ApkHash, int callingUid) {
    	this.type = 4;
    	this.source = executorProvider;
    	this.payload = sh1ApkHash;
    	this.state = callingUid;
    }

    // Flag: source is the key, payload the default value, state the value kind.
    public MultiTask (String key, Object defaultValue, int flagType) {
    	this.type = 3;
		this.source = key;
		this.payload = defaultValue;
		this.state = flagType;
	}

    /**
     * Type 7 variant 0: compute only decides whether the bundle's update should be accepted and
     * does not change the store.
     */
    public MultiTask(SessionStore store, Bundle bundle) {
    	this.type = 7;
    	this.state = 0;
    	this.source = store;
    	this.payload = bundle;
    }

    /**
     * Type 7 variant 1: compute applies the bundle to the store; the marker only selects this
     * overload.
     */
    public MultiTask(SessionStore store, Bundle bundle, byte[] marker) {
    	this.type = 7;
    	this.state = 1;
    	this.source = store;
    	this.payload = bundle;
    }

    /**
     * A type 8 task built here always has state 1, the lookup of the newest session per requested
     * pack; compute's state 0 branch builds one of these itself.
     */
    public MultiTask(SessionStore store, List packNames) {
    	this.type = 8;
    	this.state = 1;
    	this.source = store;
    	this.payload = packNames;
    }

    /**
     * All type 9 variants hold two providers, and the marker array type picks the state: none
     * gives 0, byte[] 1, char[] 2, short[] 3 and int[] 4.
     */
    public MultiTask(Provider source, Provider payload) {
    	this.type = 9;
    	this.state = 0;
    	this.source = source;
    	this.payload = payload;
    }

    /**
     * Here and in the int[] overload the first argument is stored as payload, so the argument
     * order differs from the other variants.
     */
    public MultiTask(Provider payload, Provider source, byte[] marker) {
    	this.type = 9;
    	this.state = 1;
    	this.payload = payload;
    	this.source = source;
    }

    public MultiTask(Provider source, Provider payload, char[] marker) {
    	this.type = 9;
    	this.state = 2;
    	this.source = source;
    	this.payload = payload;
    }

    public MultiTask(Provider payload, Provider source, int[] marker) {
    	this.type = 9;
    	this.state = 4;
    	this.payload = payload;
    	this.source = source;
    }

    public MultiTask(Provider source, Provider payload, short[] marker) {
    	this.type = 9;
    	this.state = 3;
    	this.source = source;
    	this.payload = payload;
    }
    
    /**
     * Reads the flag through the current source and throws when none is installed. State 1 reads a
     * boolean, 2 a long, 3 a double and anything else a string, each with payload as the default.
     * For example, createLongFlag("k", 5) has state 2, hits case 1 and calls getLong("k", 5L).
     */
    public Object getFlagValue() {
        FlagValueSource flagSource = FlagSources.CURRENT.get();
        if (flagSource == null) {
            throw new IllegalStateException("Flag is not initialized.");
        }
        switch (this.state - 1) {
            case 0:
                return flagSource.getBoolean((String) this.source, (Boolean) this.payload);
            case 1:
                return flagSource.getLong((String) this.source, (Long) this.payload);
            case 2:
                return flagSource.getDouble((String) this.source, (Double) this.payload);
            default:
                return flagSource.getString((String) this.source, (String) this.payload);
        }
    }
    
    /**
     * Appends a span keyed by position after the call on position >= lastPos. When position equals
     * the last key, the removal callback receives the span about to be replaced, because
     * SparseArray.append with a key not above the last one falls back to put, which overwrites it.
     */
    public void append2(int position, V span) {
        // A state of -1 marks a list never used; the first append sets the read index to 0 for
        // get.
        if (this.state == -1) {
            com.google.android.gms.internal.ads.w1_2.d(((SparseArray) this.source).size() == 0);
            this.state = 0;
        }
        if (((SparseArray) this.source).size() > 0) {
        	SparseArray sparseArray = (SparseArray) this.source;
            int lastPos = sparseArray.keyAt(sparseArray.size() - 1);
            com.google.android.gms.internal.ads.w1_2.a(position >= lastPos);
            if (lastPos == position) {
                ((RemovalCallback) this.payload).onRemoved((SharedSampleMetadata) sparseArray.valueAt(sparseArray.size() - 1));
            }
        }
        ((SparseArray) this.source).append(position, span);
    }

    /**
     * Dispatches on type: 7 handles a session update bundle, 8 looks up or cancels packs, and
     * every other type falls to the provider-built objects chosen by state.
     */
    @Override
    public Object compute() {
        switch (this.type) {
            case 7:
                {
                    Boolean accepted;
                    // Variant 1 applies the update: a session id of 0 is rejected with FALSE, and
                    // every other id ends with TRUE.
                    if (this.state != 0) {
                        SessionStore store = (SessionStore) this.source;
                        Bundle bundle = (Bundle) this.payload;
                        Objects.requireNonNull(store);
                        int sessionId = bundle.getInt("session_id");
                        if (sessionId == 0) {
                            accepted = Boolean.FALSE;
                        } else {
                            if (store.sessions.containsKey(sessionId)) {
                                Session session = store.getSession(sessionId);
                                int status = bundle.getInt(BundleKeys.forPack("status", session.packState.packName));
                                // A stale update is not applied. Instead, a stored completed,
                                // failed or canceled state is reported to the pack service again,
                                // and any other stored status is only logged.
                                if (PackStatus.isStaleUpdate(session.packState.status, status)) {
                                    SessionStore.LOG.log(Log.DEBUG, "Found stale update for session %s with status %d.",
                                            new Object[]{sessionId, session.packState.status});
                                    PackState packState = session.packState;
                                    String packName = packState.packName;
                                    int currentStatus = packState.status;
                                    if (currentStatus == PackStatus.COMPLETED) {
                                        store.packService.get().markCompleted(sessionId, packName);
                                    } else if (currentStatus == PackStatus.FAILED) {
                                        store.packService.get().markFailed(sessionId);
                                    } else if (currentStatus == PackStatus.CANCELED) {
                                        store.packService.get().removePacks(Arrays.asList(new String[]{packName}));
                                    }
                                } else {
                                    // For a fresh update, store the status, then either drop a
                                    // finished session with its registry entry or mark its chunks
                                    // ready.
                                    session.packState.status = status;
                                    if (PackStatus.isFinished(status)) {
                                        store.removeSession(sessionId);
                                        store.packRegistry.remove(session.packState.packName);
                                    } else {
                                        // Chunk intents match chunks by index. An entry counts as
                                        // ready only when the intent and its data are both
                                        // non-null, and this path only sets ready flags, never
                                        // clears them.
                                        for (SliceState slice : session.packState.slices) {
                                            List<Intent> chunkIntents = bundle.getParcelableArrayList(
                                                    BundleKeys.forSlice("chunk_intents", session.packState.packName, slice.sliceId));
                                            if (chunkIntents != null) {
                                                for (int index = 0; index < chunkIntents.size(); index++) {
                                                    if (chunkIntents.get(index) != null
                                                            && chunkIntents.get(index).getData() != null) {
                                                        slice.chunks.get(index).ready = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For an unknown session, build its whole pack state from the
                                // bundle's per-pack and per-slice keys; missing slice or chunk
                                // lists become empty lists.
                                String packName = SessionStore.packNameFrom(bundle);
                                long packVersion = bundle.getLong(BundleKeys.forPack("pack_version", packName));
                                int status = bundle.getInt(BundleKeys.forPack("status", packName));
                                long totalBytesToDownload = bundle.getLong(BundleKeys.forPack("total_bytes_to_download", packName));
                                List<String> sliceIds = bundle.getStringArrayList(BundleKeys.forPack("slice_ids", packName));
                                ArrayList<SliceState> slices = new ArrayList<>();
                                for (String sliceId : sliceIds == null ? Collections.<String>emptyList() : sliceIds) {
                                    List<Intent> chunkIntents = bundle.getParcelableArrayList(
                                            BundleKeys.forSlice("chunk_intents", packName, sliceId));
                                    ArrayList<ChunkState> chunks = new ArrayList<>();
                                    if (chunkIntents == null) {
                                        chunkIntents = Collections.emptyList();
                                    }
                                    for (Intent intent : chunkIntents) {
                                        // Each chunk starts ready exactly when its intent is
                                        // present.
                                        chunks.add(new ChunkState(intent != null));
                                    }
                                    String uncompressedHash = bundle.getString(
                                            BundleKeys.forSlice("uncompressed_hash_sha256", packName, sliceId));
                                    long uncompressedSize = bundle.getLong(
                                            BundleKeys.forSlice("uncompressed_size", packName, sliceId));
                                    int patchFormat = bundle.getInt(BundleKeys.forSlice("patch_format", packName, sliceId), 0);
                                    SliceState slice;
                                    // A nonzero patch format wins and forces compression format 0;
                                    // otherwise the compression format is read and patch format is
                                    // 0. For example, patch 1 gives compression 0 and patch 1 even
                                    // if a compression format key exists.
                                    if (patchFormat != 0) {
                                        slice = new SliceState(sliceId, uncompressedHash, uncompressedSize, chunks, 0, patchFormat);
                                    } else {
                                        int compressionFormat = bundle.getInt(
                                                BundleKeys.forSlice("compression_format", packName, sliceId), 0);
                                        slice = new SliceState(sliceId, uncompressedHash, uncompressedSize, chunks, compressionFormat, 0);
                                    }
                                    slices.add(slice);
                                }
                                PackState packState = new PackState(packName, packVersion, status, totalBytesToDownload, slices);
                                Session session = new Session(sessionId, bundle.getInt("app_version_code"), packState);
                                store.sessions.put(sessionId, session);
                            }
                            accepted = Boolean.TRUE;
                        }
                    } else {
                        // Variant 0 only checks. Id 0 or an unknown session is accepted, a
                        // canceled session is rejected, and otherwise the update is accepted
                        // unless it is stale against the stored status.
                        SessionStore store = (SessionStore) this.source;
                        Bundle bundle = (Bundle) this.payload;
                        Objects.requireNonNull(store);
                        int sessionId = bundle.getInt("session_id");
                        if (sessionId != 0) {
                            if (store.sessions.containsKey(sessionId)) {
                                Session session = store.sessions.get(sessionId);
                                if (session.packState.status == PackStatus.CANCELED) {
                                    return Boolean.FALSE;
                                }
                                // Here the pack name for the status key comes from the bundle, not
                                // from the stored session.
                                int status = bundle.getInt(BundleKeys.forPack("status", SessionStore.packNameFrom(bundle)));
                                return !PackStatus.isStaleUpdate(session.packState.status, status);
                            }
                        }
                        accepted = Boolean.TRUE;
                    }
                    return accepted;
                }
            case 8:
                {
                    HashMap map;
                    if (this.state != 0) {
                        // Variant 1 keeps, for each requested pack, the session with the highest
                        // id; -1 for an absent entry lets any id of 0 or more win. For example,
                        // sessions 3 and 7 for pack a leave session 7.
                        SessionStore store = (SessionStore) this.source;
                        List packNames = (List) this.payload;
                        Objects.requireNonNull(store);
                        map = new HashMap<>();
                        for (Session session : store.sessions.values()) {
                            String packName = session.packState.packName;
                            if (packNames.contains(packName)) {
                                Session latest = (Session) map.get(packName);
                                if ((latest == null ? -1 : latest.sessionId) < session.sessionId) {
                                    map.put(packName, session);
                                }
                            }
                        }
                    } else {
                        // Variant 0 gets the newest session per pack from store.withLock with a
                        // variant-1 task, then maps each requested name to an Integer status.
                        SessionStore store = (SessionStore) this.source;
                        List packNames = (List) this.payload;
                        Map sessionsByPack = (Map) store.withLock(new MultiTask<>(store, packNames));
                        map = new HashMap<>();
                        for (String packName : (List<String>) packNames) {
                            Session session = (Session) sessionsByPack.get(packName);
                            int status;
                            // A pack with no session maps to NOT_INSTALLED.
                            if (session == null) {
                                status = PackStatus.NOT_INSTALLED;
                            } else {
                                // A cancelable session is marked CANCELED before the cancel task
                                // is submitted, so the returned status is CANCELED even when
                                // SessionException is caught and only logged.
                                if (PackStatus.isCancelable(session.packState.status)) {
                                    try {
                                        session.packState.status = PackStatus.CANCELED;
                                        store.executor.get().execute(new CancelSessionTask(store, session));
                                        store.packRegistry.remove(packName);
                                    } catch (SessionException e) {
                                        SessionStore.LOG.log(Log.INFO, "Session %d with pack %s does not exist, no need to cancel.",
                                                new Object[]{session.sessionId, packName});
                                    }
                                }
                                status = session.packState.status;
                            }
                            map.put(packName, status);
                        }
                    }
                    return map;
                }
            default:
                {
                    if (this.state != 0) {
                        if (this.state != 1) {
                            if (this.state != 2) {
                                if (this.state != 3) {
                                    // State 4 builds the locator from the storage computed now and
                                    // the source provider wrapped by Lazies.of.
                                    PackStorage storage = (PackStorage) ((Provider) this.payload).compute();
                                    Lazy lazy = Lazies.of((Provider) this.source);
                                    return new PackLocator(storage, lazy);
                                }
                                // State 3 takes the context from source and the storage
                                // configuration from payload.
                                Context ctx = ((ContextProvider) this.source).compute();
                                return new PackStorage(ctx, (StorageConfig) ((Provider) this.payload).compute());
                            }
                            // State 2 takes the context from source and the service configuration
                            // from payload.
                            Context ctx = ((ContextProvider) this.source).compute();
                            return new PackServiceClient(ctx, (ServiceConfig) ((Provider) this.payload).compute());
                        }
                        // State 1 reverses the roles: the context comes from payload and the
                        // storage from source.
                        Context ctx = ((ContextProvider) this.payload).compute();
                        return new PackCleaner(ctx, (PackStorage) ((Provider) this.source).compute());
                    }
                    // State 0 computes the manager first, then applies settings to three fixed
                    // components of this package before the null check, so the settings run even
                    // when the result is null.
                    PackManager packManager = (PackManager) ((Provider) this.source).compute();
                    Context ctx = ((ContextProvider) this.payload).compute();
                    ComponentName component = new ComponentName(ctx.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService");
                    ComponentSettings.apply(ctx.getPackageManager(), component, PackageManager.GET_SERVICES);
                    component = new ComponentName(ctx.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService");
                    ComponentSettings.apply(ctx.getPackageManager(), component, PackageManager.GET_SERVICES);
                    component = new ComponentName(ctx.getPackageName(), "com.google.android.play.core.common.PlayCoreDialogWrapperActivity");
                    ComponentSettings.apply(ctx.getPackageManager(), component, PackageManager.GET_ACTIVITIES);
                    Objects.requireNonNull(packManager, "Cannot return null from a non-@Nullable @Provides method");
                    return packManager;
                }
        }
    }
    
    @Override
    public void prepareBuffer() {
    	// Type 5 keeps no buffer; any other type must be the transport stream seeker, whose buffer
    	// is reset to empty so no earlier bytes are reused.
    	switch(this.type) {
    	case 5:
    		return;
    	default:
    		((ParsableByteArray) this.payload).reset(ByteArrays.EMPTY, 0);
    	}
    }
    
    @Override
    public SeekPoints findSeekPosition(ExtractorInput input, long timeUs) {
    	switch (this.type) {
    	case 5:
            // The position before scanning is the bound reported when the target lies before the
            // first frame.
            long firstFrameOffset = input.getPosition();
            long scanMaxFirstFrameOffset = scanForSync(input);
            // After scanForSync the peek position is the found frame's start, or the input length
            // when no frame was found.
            long scanMaxFirstFrameEndOffset = input.getPeekPosition();
            // Skip at least a minimal frame header before looking for the next frame.
            int minFrameSize = Math.max(6, ((StreamInfo) this.source).minFrameSize);
            ((DefaultExtractorInput) input).advancePeekPosition(minFrameSize, false);
            long scanMaxSecondFrameOffset = scanForSync(input);
            long scanMaxSecondFrameEndOffset = input.getPeekPosition();
            // For example, with the first frame at sample 4096 and the second at 8192, target 5000
            // gives target found at the first frame's offset. Target 9000 gives underestimated
            // with 8192, and target 1000 gives overestimated with 4096 and the starting position.
            if (scanMaxFirstFrameOffset <= timeUs && scanMaxSecondFrameOffset > timeUs) {
            	return SeekPoints.targetFoundResult(scanMaxFirstFrameEndOffset);
            } else if (scanMaxSecondFrameOffset <= timeUs) {
                return SeekPoints.underestimatedResult(scanMaxSecondFrameOffset, scanMaxSecondFrameEndOffset);
            } else {
            	return SeekPoints.overestimatedResult(scanMaxFirstFrameOffset, firstFrameOffset);
            }
    	default: {
    		long position = input.getPosition();
            // Searches at most 112800 bytes, which is 600 packets of 188, or whatever remains of
            // the input if that is less.
            int bytesToSearch = (int) Math.min(112800L, input.getLength() - position);
    		((ParsableByteArray) this.payload).resetWithLimit(bytesToSearch);
    		byte[] searchData = ((ParsableByteArray) this.payload).data;
    		((DefaultExtractorInput) input).peekFully(searchData, 0, bytesToSearch, false);
    		ParsableByteArray packetBuffer = ((ParsableByteArray) this.payload);
            int searchEndIndex = packetBuffer.limit();
            long lastPacketEnd = -1L;
            long lastPcrPosition = -1L;
            long lastPcrTimeUs = TsUtil.TIME_UNSET;
            // 188 is the transport stream packet size.
            while (packetBuffer.bytesLeft() >= 188) {
            	byte[] data = packetBuffer.data;
            	int syncBytePosition;
            	// 0x47 is the transport stream sync byte.
            	for (syncBytePosition = packetBuffer.getPosition();
            	        syncBytePosition < searchEndIndex && data[syncBytePosition] != 71; syncBytePosition++) {}
            	int packetEnd = syncBytePosition + 188;
                if (packetEnd > searchEndIndex) {
                    break;
                }
                // A TIME_UNSET result skips the packet; state passes the PID to read.
                long pcrValue = TsUtil.readPcrFromPacket(packetBuffer, syncBytePosition, this.state);
                if (pcrValue != TsUtil.TIME_UNSET) {
                	long timeUsOfCurrentPcr = ((TimestampAdjuster) this.source).adjustTsTimestamp(pcrValue);
                	// At the first reference past the target: if there is no earlier reference,
                	// the whole window is too late, so overestimate from the window start;
                	// otherwise seek to the previous reference's packet.
                	if (timeUsOfCurrentPcr > timeUs) {
                		if (lastPcrTimeUs == TsUtil.TIME_UNSET) {
                			return SeekPoints.overestimatedResult(timeUsOfCurrentPcr, position);
                		}
                		return SeekPoints.targetFoundResult(position + lastPcrPosition);
                	}
                	// A reference up to 100000 units before the target is close enough. For
                	// example, target 1000000 with reference 950000 returns this packet, while
                	// 850000 is recorded and the search goes on.
                	if (100000L + timeUsOfCurrentPcr > timeUs) {
                        return SeekPoints.targetFoundResult(position + syncBytePosition);
                	}
                	lastPcrTimeUs = timeUsOfCurrentPcr;
                	lastPcrPosition = syncBytePosition;
                }
                packetBuffer.setPosition(packetEnd);
                lastPacketEnd = packetEnd;
            }
            // When all references fell before the target, underestimate with the last one and the
            // end of the last full packet read; with no reference at all, report that none is in
            // range.
            if (lastPcrTimeUs != TsUtil.TIME_UNSET) {
                return SeekPoints.underestimatedResult(lastPcrTimeUs, position + lastPacketEnd);
            } else {
            	return SeekPoints.NO_TIMESTAMP_IN_RANGE_RESULT;
            }
        }
    	}
    }
    
    /**
     * Scans forward one byte at a time from the peek position for a frame whose first two bytes
     * equal the sync word and which the frame check accepts. It returns the holder's sample number
     * with peek left at the frame start, or totalSamples with peek moved to the input end once the
     * scan reaches the last 6 bytes.
     */
    public long scanForSync(ExtractorInput input) {
        while (input.getPeekPosition() < input.getLength() - 6L) {
            StreamInfo streamInfo = (StreamInfo) this.source;
            int syncWord = this.state;
            SampleNumberHolder sampleNumberHolder = (SampleNumberHolder) this.payload;
            long frameStartOffset = input.getPeekPosition();
            byte[] syncContent = new byte[2];
            DefaultExtractorInput defaultInput = (DefaultExtractorInput) input;
            defaultInput.peekFully(syncContent, 0, 2, false);
            boolean frameFound;
            // The two bytes are joined big-endian, so 0xFF then 0xF8 give 0xFFF8.
            if (((syncContent[0] & 255) << 8 | (syncContent[1] & 255)) != syncWord) {
                // resetPeekPosition moves peek back to the read position, and advancing by
                // frameStartOffset minus that position restores peek to the candidate start before
                // the one-byte step.
                input.resetPeekPosition();
                defaultInput.advancePeekPosition((int) (frameStartOffset - input.getPosition()), false);
                frameFound = false;
            } else {
                // Peeks up to 14 more bytes into a 16-byte buffer, and the limit is set to what
                // was actually read, so a short tail near the end is still checked.
                ParsableByteArray frame = new ParsableByteArray(16, 0);
                System.arraycopy(syncContent, 0, frame.data, 0, 2);
                frame.setLimit(ExtractorUtil.peekToLength(input, frame.data, 2, 14));
                input.resetPeekPosition();
                // Peek returns to the candidate start, so a frame that is found is reported at its
                // first byte.
                defaultInput.advancePeekPosition((int) (frameStartOffset - input.getPosition()), false);
                frameFound = androidx.appcompat.widget.m_2.d(frame, streamInfo, syncWord, sampleNumberHolder);
            }
            if (frameFound) {
                break;
            }
            defaultInput.advancePeekPosition(1, false);
        }
        // With no room left for a header, move peek to the end and report the stream's total
        // sample count.
        if (input.getPeekPosition() >= input.getLength() - 6L) {
            ((DefaultExtractorInput) input).advancePeekPosition((int) (input.getLength() - input.getPeekPosition()), false);
            return ((StreamInfo) this.source).totalSamples;
        }
        return ((SampleNumberHolder) this.payload).sampleNumber;
    }

    /**
     * Parses the configuration record in two passes. The first sums each NAL unit's length plus a
     * 4-byte start code to size the buffer; the second rewinds to the arrays and copies each unit
     * behind NalUnits.START_CODE. For example, one array with units of 24 and 30 bytes gives
     * csdLength 28 + 34 = 62.
     */
    public static MultiTask parseHevcConfig(ParsableByteArray config) throws ParserException {
        try {
            // Skip the fixed part of the configuration record.
            config.skipBytes(21);
            // The low two bits hold the length field size minus one, so a value of 3 means 4-byte
            // NAL length fields.
            int lengthSizeMinusOne = config.readUnsignedByte() & 3;
            int numberOfArrays = config.readUnsignedByte();
            int csdStartPosition = config.getPosition();
            int csdLength = 0;
            for (int arrayIndex = 0; arrayIndex < numberOfArrays; arrayIndex++) {
                // The first pass skips the array's type byte, which the second pass reads.
                config.skipBytes(1);
                int numberOfNalUnits = config.readUnsignedShort();
                for (int nalIndex = 0; nalIndex < numberOfNalUnits; nalIndex++) {
                    int nalUnitLength = config.readUnsignedShort();
                    csdLength += nalUnitLength + 4;
                    config.skipBytes(nalUnitLength);
                }
            }
            config.setPosition(csdStartPosition);
            byte[] buffer = new byte[csdLength];
            String codecs = null;
            int bufferPosition = 0;
            for (int arrayIndex = 0; arrayIndex < numberOfArrays; arrayIndex++) {
                // Masking with 0x7f drops the top bit before the comparison with 33.
                int nalUnitType = config.readUnsignedByte() & 0x7f;
                int numberOfNalUnits = config.readUnsignedShort();
                for (int nalIndex = 0; nalIndex < numberOfNalUnits; nalIndex++) {
                    int nalUnitLength = config.readUnsignedShort();
                    System.arraycopy(NalUnits.START_CODE, 0, buffer, bufferPosition, 4);
                    bufferPosition += 4;
                    System.arraycopy(config.data, config.getPosition(), buffer, bufferPosition, nalUnitLength);
                    // Type 33 is the sequence parameter set.
                    if (nalUnitType == 33 && nalIndex == 0) {
                        codecs = CodecStrings.buildHevcCodecString(
                                new NalUnitBitArray(buffer, bufferPosition, bufferPosition + nalUnitLength, 1));
                    }
                    bufferPosition += nalUnitLength;
                    config.skipBytes(nalUnitLength);
                }
            }
            // With no NAL units the initialization data is null rather than an empty list, and
            // codecs stays null without a parameter set.
            List<byte[]> initializationData = csdLength == 0 ? null : Collections.singletonList(buffer);
            return new MultiTask<>(initializationData, lengthSizeMinusOne + 1, codecs);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ParserException("Error parsing HEVC config", e);
        }
    }

    /**
     * Returns the span with the greatest key not above key, or the first span when key is below
     * all keys; the list must not be empty. Starting from the memoized index, it walks back and
     * then forward, so mostly increasing lookups take few steps. For example, with keys 0, 10, 20
     * and index 0, get(15) advances to index 1, and a later get(5) steps back to index 0.
     */
    public V get(int key) {
        if (this.state == -1) {
            this.state = 0;
        }
        while (true) {
            int index = this.state;
            // Walking back stops at index 0 or once the key at index is not above key.
            if (index <= 0 || key >= ((SparseArray) this.source).keyAt(index)) {
                while (this.state < ((SparseArray) this.source).size() - 1
                        && key >= ((SparseArray) this.source).keyAt(this.state + 1)) {
                    this.state++;
                }
                return (V) ((SparseArray) this.source).valueAt(this.state);
            }
            this.state--;
        }
    }

    /**
     * Returns the span with the highest key, which is the last appended; the list must not be
     * empty.
     */
    public V getLast() {
        SparseArray spans = (SparseArray) this.source;
        return (V) spans.valueAt(spans.size() - 1);
    }
}
