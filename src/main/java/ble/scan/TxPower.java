package ble.scan;

import java.io.IOException;

/**
 * Message with one field: powerLevel (1), an int32 in dBm. A level of 0 is the default value, so
 * it is neither written nor counted in the size.
 */
public final class TxPower extends com.google.protobuf.GeneratedMessageLite<TxPower, TxPower.Builder> implements com.google.protobuf.MessageLiteOrBuilder {

    public int powerLevel_;

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<TxPower, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        /**
         * Every builder starts from the shared default instance. The setter then writes to the
         * builder's own instance.
         */
        public Builder() {
            super(TxPower.getDefaultInstance());
        }

        public Builder setPowerLevel(int value) {
            copyOnWrite();
            instance.setPowerLevel(value);
            return this;
        }

    }

    public static TxPower getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static com.google.protobuf.Parser<TxPower> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public int getPowerLevel() {
        return powerLevel_;
    }

    /**
     * Only the builder sets the level, on its own copy; a built message is not changed afterwards.
     */
    private void setPowerLevel(int value) {
        powerLevel_ = value;
    }

    /**
     * The field number must match the one in getSerializedSize() and the tag in
     * MERGE_FROM_STREAM.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        if (powerLevel_ != 0) {
            output.writeInt32(1, powerLevel_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize caches the serialized size. -1 means it has not been computed yet.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (powerLevel_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(1, powerLevel_);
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
                return new TxPower();
            }
            // No required fields, so any instance is initialized; a non-null answer says so.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // The field is merged from the (has value, value) pairs of this instance and other.
            case VISIT: {
                com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                TxPower other = (TxPower) arg1;
                powerLevel_ = visitor.visitInt(powerLevel_ != 0, powerLevel_,
                        other.powerLevel_ != 0, other.powerLevel_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 8 = 1*8+0: field 1 as a varint.
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 marks the end of the input.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped. A false result ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                powerLevel_ = input.readInt32();
                                break;
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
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
            // MERGE_FROM_STREAM falls through to here once its loop ends, so it also returns
            // DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                break;
            }
            case GET_PARSER: {
                // PARSER is volatile, so the double-checked lazy creation publishes a fully built
                // parser to other threads.
                if (PARSER == null) {
                    synchronized (TxPower.class) {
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

    public static final TxPower DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new TxPower();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static volatile com.google.protobuf.Parser<TxPower> PARSER;

}
