package ble.scan;

import java.io.IOException;
import java.util.Objects;

/**
 * Message with three fields: name (1), txPower (2) and enabled (3). Fields at their default value
 * are neither written nor counted in the size.
 */
public final class ScanRecordData extends d.q.h.k_2<ScanRecordData, ScanRecordData.ScanRecordBuilder> implements d.q.h.s_2 {

    public String name_ = "";
    public TxPower txPower_;
    public boolean enabled_;

    public static final class ScanRecordBuilder extends
            d.q.h.k_2.b_2<ScanRecordData, ScanRecordBuilder> implements d.q.h.s_2 {
        /**
         * Every builder starts from the shared default instance. The setters then write to the
         * builder's own instance b.
         */
        public ScanRecordBuilder() {
            super(ScanRecordData.getDefaultInstance());
        }

        public ScanRecordBuilder setName(String value) {
            u();
            ((ScanRecordData) b).setName(value);
            return this;
        }

        public ScanRecordBuilder setTxPower(TxPower value) {
            u();
            ((ScanRecordData) b).setTxPower(value);
            return this;
        }

    }

    public static ScanRecordData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ScanRecordBuilder newBuilder() {
        return DEFAULT_INSTANCE.b();
    }

    /**
     * Never returns null. Falls back to TxPower's default instance.
     */
    public TxPower getTxPower() {
        TxPower txPower = txPower_;
        return txPower == null ? TxPower.getDefaultInstance() : txPower;
    }

    public String getName() {
        return name_;
    }

    /**
     * A null value throws NullPointerException. An empty name is accepted but is never written
     * out.
     */
    public final void setName(String value) {
        Objects.requireNonNull(value);
        name_ = value;
    }

    public final void setTxPower(TxPower value) {
        Objects.requireNonNull(value);
        txPower_ = value;
    }

    /**
     * Writes fields in field-number order. These numbers must match those in d() and the tags in
     * MERGE_FROM_STREAM.
     */
    @Override
    public void c(d.q.h.g_2 output)
            throws d.q.h.g_2.c_2 {
        if (!name_.isEmpty()) {
            output.l0(1, getName());
        }
        if (txPower_ != null) {
            output.f0(2, getTxPower());
        }
        if (enabled_) {
            output.O(3, enabled_);
        }
    }

    @Override
    public int d() {
        // c caches the serialized size. -1 means it has not been computed yet.
        int size = c;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!name_.isEmpty()) {
            size += d.q.h.g_2
                    .B(1, getName());
        }
        if (txPower_ != null) {
            size += d.q.h.g_2
                    .v(2, getTxPower());
        }
        if (enabled_) {
            size += d.q.h.g_2
                    .e(3, enabled_);
        }
        c = size;
        return size;
    }

    @Override
    public final Object n(
            d.q.h.k_2.i_2 method,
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
            // Each field is merged from the (has value, value) pairs of this instance and other.
            case VISIT: {
                d.q.h.k_2.j_2 visitor = (d.q.h.k_2.j_2) arg0;
                ScanRecordData other = (ScanRecordData) arg1;
                name_ = visitor.f(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                txPower_ = visitor.a(txPower_, other.txPower_);
                enabled_ = visitor.h(enabled_, enabled_, other.enabled_, other.enabled_);
                d.q.h.k_2.h_2 mergeFromVisitor = d.q.h.k_2.h_2.a;
                return this;
            }
            case MERGE_FROM_STREAM: {
                d.q.h.f_2 input = (d.q.h.f_2) arg0;
                d.q.h.i_2 extensionRegistry = (d.q.h.i_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags are computed as fieldNumber * 8 + wireType. So 10 = 1*8+2 for the
                        // name, 18 = 2*8+2 for txPower, and 24 = 3*8+0 for enabled.
                        int tag = input.H();
                        switch (tag) {
                            // Tag 0 marks the end of the input.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped. A false result ends the loop.
                                if (!input.M(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.G();

                                name_ = s;
                                break;
                            }
                            case 18: {
                                TxPower.Builder subBuilder = null;
                                // A repeated txPower field is merged into the value already read
                                // instead of replacing it.
                                if (txPower_ != null) {
                                    subBuilder = (TxPower.Builder) txPower_.b();
                                }
                                txPower_ = input.s(
                                        TxPower.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.y(txPower_);
                                    txPower_ = ((TxPower) subBuilder.o());
                                }
                                break;
                            }
                            case 24: {
                                enabled_ = input.j();
                            }
                        }
                    } catch (d.q.h.m_2 e) {
                        e.h(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        d.q.h.m_2 exception = new d.q.h.m_2(
                                e.getMessage());
                        exception.h(this);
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
                    synchronized (ScanRecordData.class) {
                        if (PARSER == null) {
                            PARSER = new d.q.h.k_2.c_2<>(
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
        DEFAULT_INSTANCE = new ScanRecordData();
        DEFAULT_INSTANCE.u();
    }

    public static volatile d.q.h.u<ScanRecordData> PARSER;

}
