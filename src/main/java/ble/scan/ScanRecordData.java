/*
 * A protobuf-lite message holding a device name, an optional TxPower sub-message and an enabled
 * flag as fields 1, 2 and 3. Builders start from the immutable DEFAULT_INSTANCE and use
 * copyOnWrite, so setters never touch the shared instance. writeTo and getSerializedSize emit only
 * non-default fields: a non-empty name, a non-null txPower_ and a true flag. dynamicMethod is the
 * protobuf-lite dispatch hook that creates instances and builders, merges, parses from a stream
 * and lazily builds the shared PARSER.
 */
package ble.scan;

import java.io.IOException;
import java.util.Objects;

public final class ScanRecordData extends com.google.protobuf.GeneratedMessageLite<ScanRecordData, ScanRecordData.ScanRecordBuilder> implements com.google.protobuf.MessageLiteOrBuilder {

    /**
     * An empty string means unset; writeTo and getSerializedSize skip the name when it is empty,
     * so an empty name is never serialized.
     */
    public String name_ = "";
    /**
     * Null means the field is absent; getTxPower hides this by returning the TxPower default, so
     * check txPower_ directly to tell an absent value from a default one.
     */
    public TxPower txPower_;
    public boolean enabled_;

    public static final class ScanRecordBuilder extends
            com.google.protobuf.GeneratedMessageLite.Builder<ScanRecordData, ScanRecordBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
        /**
         * Every builder starts from the shared default instance. The setters then write to the
         * builder's own instance.
         */
        public ScanRecordBuilder() {
            super(ScanRecordData.getDefaultInstance());
        }

        public ScanRecordBuilder setName(String value) {
            // copyOnWrite gives the builder a private copy of its instance before the first
            // change, so DEFAULT_INSTANCE stays unchanged.
            copyOnWrite();
            ((ScanRecordData) instance).setName(value);
            return this;
        }

        public ScanRecordBuilder setTxPower(TxPower value) {
            copyOnWrite();
            ((ScanRecordData) instance).setTxPower(value);
            return this;
        }

    }

    public static ScanRecordData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ScanRecordBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public TxPower getTxPower() {
        TxPower txPower = txPower_;
        return txPower == null ? TxPower.getDefaultInstance() : txPower;
    }

    public String getName() {
        return name_;
    }

    public final void setName(String value) {
        // A null name fails here with NullPointerException instead of being stored, which keeps
        // the name_.isEmpty() calls in writeTo and getSerializedSize from failing.
        Objects.requireNonNull(value);
        name_ = value;
    }

    public final void setTxPower(TxPower value) {
        Objects.requireNonNull(value);
        txPower_ = value;
    }

    /**
     * Writes fields in field-number order. These numbers must match those in getSerializedSize() and the tags in
     * MERGE_FROM_STREAM.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        if (!name_.isEmpty()) {
            output.writeString(1, getName());
        }
        if (txPower_ != null) {
            output.writeMessage(2, getTxPower());
        }
        if (enabled_) {
            output.writeBool(3, enabled_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize caches the serialized size. -1 means it has not been computed yet.
        int size = memoizedSerializedSize;
        // A size computed once is reused on later calls without rechecking the fields.
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each field adds its tag bytes plus its payload; for example, the name "abc" adds 1 tag
        // byte, 1 length byte and 3 character bytes, 5 in all.
        if (!name_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, getName());
        }
        if (txPower_ != null) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(2, getTxPower());
        }
        if (enabled_) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(3, enabled_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ScanRecordData();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new ScanRecordBuilder();
            }
            case VISIT: {
                com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                ScanRecordData other = (ScanRecordData) arg1;
                // visitString receives each side's presence flag (non-empty) with its value, so
                // the visitor can decide which side to keep.
                name_ = visitor.visitString(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                txPower_ = visitor.visitMessage(txPower_, other.txPower_);
                enabled_ = visitor.visitBoolean(enabled_, enabled_, other.enabled_, other.enabled_);
                com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left three bits plus the wire type: 10
                        // is field 1 length-delimited, 18 is field 2 length-delimited, 24 is field
                        // 3 varint, and 0 marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped; skipField returns false on an
                                // end-group tag, which also ends this loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                name_ = s;
                                break;
                            }
                            case 18: {
                                TxPower.Builder subBuilder = null;
                                // If a TxPower was already read, the new one is merged into it
                                // rather than replacing it, so repeated occurrences of field 2
                                // combine.
                                if (txPower_ != null) {
                                    subBuilder = (TxPower.Builder) txPower_.toBuilder();
                                }
                                txPower_ = input.readMessage(
                                        TxPower.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(txPower_);
                                    txPower_ = ((TxPower) subBuilder.buildPartial());
                                }
                                break;
                            }
                            case 24: {
                                enabled_ = input.readBool();
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Parse failures carry the partly filled message and leave as an unchecked
                        // RuntimeException, because dynamicMethod declares no checked exceptions.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        com.google.protobuf.InvalidProtocolBufferException exception = new com.google.protobuf.InvalidProtocolBufferException(
                                e.getMessage());
                        exception.setUnfinishedMessage(this);
                        throw new RuntimeException(exception);
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                break;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER creates the parser lazily; the
                // second null check stops two threads from each installing one.
                if (PARSER == null) {
                    synchronized (ScanRecordData.class) {
                        if (PARSER == null) {
                            PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static final ScanRecordData DEFAULT_INSTANCE;

    static {
        // Built once at class load and frozen by makeImmutable; builders and getDefaultInstance
        // share this instance.
        DEFAULT_INSTANCE = new ScanRecordData();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static volatile com.google.protobuf.Parser<ScanRecordData> PARSER;

}
