/*
 * Builds the ObjectMapper the app uses. A module adds text converters for threetenbp LocalDate,
 * LocalDateTime and ZoneId, plus a lenient Date reader. The mapper ignores unknown properties and
 * writes Dates as text in UTC with milliseconds and an offset. The date readers return null for an
 * empty string and turn unparsable text into Jackson's weird-string error, so the failure names
 * the value and target type.
 */
package com.brivivel.android.app.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's one Jackson setup. Dates travel as ISO-8601 with an offset, LocalDate as
 * yyyy-MM-dd, LocalDateTime as yyyy-MM-ddTHH:mm:ss and ZoneId by its id.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static ObjectMapper buildObjectMapper() {
        SimpleModule module = new SimpleModule("threetenbp");
        module.addSerializer(LocalDate.class, new JsonSerializer<LocalDate>() {
            @Override
            public void serialize(LocalDate value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeString(value.format(DateTimeFormatter.ISO_LOCAL_DATE));
            }
        });
        module.addDeserializer(LocalDate.class, new JsonDeserializer<LocalDate>() {
            @Override
            public LocalDate deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                // An empty string gives a null date instead of a parse error.
                String text = p.getValueAsString();
                if (text == null || text.isEmpty()) {
                    return null;
                }
                try {
                    // A full date-time is cut to its date.
                    return text.length() > 10 ? LocalDate.parse(text.substring(0, 10)) : LocalDate.parse(text);
                } catch (DateTimeParseException e) {
                    // Reports the bad text and the target type through Jackson rather than leaking
                    // a raw DateTimeParseException.
                    throw ctxt.weirdStringException(text, LocalDate.class, e.getMessage());
                }
            }
        });
        module.addSerializer(LocalDateTime.class, new JsonSerializer<LocalDateTime>() {
            @Override
            public void serialize(LocalDateTime value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeString(value.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            }
        });
        module.addDeserializer(LocalDateTime.class, new JsonDeserializer<LocalDateTime>() {
            @Override
            public LocalDateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getValueAsString();
                if (text == null || text.isEmpty()) {
                    return null;
                }
                try {
                    // ISO_LOCAL_DATE_TIME accepts times with or without seconds and fractions, but
                    // text with an offset after the time fails here.
                    return LocalDateTime.parse(text, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                } catch (DateTimeParseException e) {
                    throw ctxt.weirdStringException(text, LocalDateTime.class, e.getMessage());
                }
            }
        });
        module.addSerializer(ZoneId.class, new JsonSerializer<ZoneId>() {
            @Override
            public void serialize(ZoneId value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeString(value.getId());
            }
        });
        module.addDeserializer(ZoneId.class, new JsonDeserializer<ZoneId>() {
            @Override
            public ZoneId deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getValueAsString();
                // ZoneId.of accepts region ids and offset ids such as +02:00.
                return text == null || text.isEmpty() ? null : ZoneId.of(text);
            }
        });
        // Only reading of Date is replaced here; writing uses the date format set on the mapper
        // below.
        module.addDeserializer(Date.class, new FullDateDeserializer());

        // The zone is UTC and XXX writes a zero offset as Z, so every Date is written in UTC with
        // three millisecond digits and a trailing Z.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        ObjectMapper mapper = new ObjectMapper();
        // Fields with no matching property are skipped, so extra server fields do not make reading
        // fail.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Without this, Jackson writes Dates as epoch millisecond numbers and the date format
        // above is never used.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.setDateFormat(dateFormat);
        mapper.registerModule(module);
        return mapper;
    }

    /**
     * Reads a Date from epoch milliseconds or from ISO-8601 text: with an offset, or without one
     * (taken as UTC), or a bare date.
     */
    public static class FullDateDeserializer extends JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // A JSON integer is taken as epoch milliseconds, so 0 is the start of the epoch.
            if (p.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
                return new Date(p.getLongValue());
            }
            String text = p.getValueAsString();
            // Blank text gives null; the trimmed text is what the parsers below see.
            if (text == null || text.trim().isEmpty()) {
                return null;
            }
            text = text.trim();
            try {
                // Formats are tried from most to least specific: with an offset, then a local
                // date-time taken as UTC, then a bare date. Each failure falls through to the
                // next, and only the last failure's message reaches the error.
                return DateTimeUtils.toDate(OffsetDateTime.parse(text, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant());
            } catch (DateTimeParseException ignored) {
                // not with an offset
            }
            try {
                return DateTimeUtils.toDate(LocalDateTime.parse(text, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                        .toInstant(ZoneOffset.UTC));
            } catch (DateTimeParseException ignored) {
                // not a local date-time
            }
            try {
                // A bare date becomes midnight UTC, not midnight in the device's zone.
                return DateTimeUtils.toDate(LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC));
            } catch (DateTimeParseException e) {
                throw ctxt.weirdStringException(text, Date.class, e.getMessage());
            }
        }
    }
}
