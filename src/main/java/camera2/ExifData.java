/*
 * Holds a fixed set of photo metadata values as boxed Doubles, built either from the EXIF tags of
 * a saved image or from a camera2 capture result. The EXIF constructor parses each tag string
 * through NumberConversions, while the capture-result constructor fills only lens and sensor
 * values and sets the rest to null. All fields are final and the getters hand back the stored
 * values unchanged, so an instance does not change after construction.
 */
package camera2;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.exifinterface.media.ExifInterface;

import numbers.NumberConversions;
import util.Nullables;

public class ExifData {
    /**
     * Each field is a boxed Double so it can be null; the capture-result constructor leaves most
     * of them null.
     */
    private final Double aperture;
    private final Double brightness;
    private final Double colorSpace;
    private final Double componentsConfiguration;
    private final Double contrast;
    private final Double exposureBias;
    private final Double exposureTime;
    private final Double fNumber;
    private final Double focalLength;
    private final Double gainControl;
    private final Double iso;
    private final Double maxApertureValue;
    private final Double meteringMode;
    private final Double saturation;
    private final Double sensingMethod;
    private final Double spatialFrequencyResponse;
    private final Double subjectArea;
    private final Double subjectDistance;
    private final Double subjectDistanceRange;
    private final Double whiteBalance;

    /**
     * Reads twenty tags by their standard EXIF names, then converts each string with
     * NumberConversions.parseDouble.
     */
    public ExifData(ExifInterface exif) {
        String apertureValue = exif.getAttribute("ApertureValue");
        String exifFNumber = exif.getAttribute("FNumber");
        String exifExposureTime = exif.getAttribute("ExposureTime");
        String exifIso = exif.getAttribute("ISOSpeedRatings");
        String exifBrightness = exif.getAttribute("BrightnessValue");
        String exifFocalLength = exif.getAttribute("FocalLength");
        String exifSubjectDistance = exif.getAttribute("SubjectDistance");
        String exifExposureBias = exif.getAttribute("ExposureBiasValue");
        String exifSubjectArea = exif.getAttribute("SubjectArea");
        String exifMeteringMode = exif.getAttribute("MeteringMode");
        String exifColorSpace = exif.getAttribute("ColorSpace");
        String exifSensingMethod = exif.getAttribute("SensingMethod");
        String exifComponentsConfiguration = exif.getAttribute("ComponentsConfiguration");
        String exifSaturation = exif.getAttribute("Saturation");
        String exifContrast = exif.getAttribute("Contrast");
        String exifGainControl = exif.getAttribute("GainControl");
        String exifWhiteBalance = exif.getAttribute("WhiteBalance");
        String exifSubjectDistanceRange = exif.getAttribute("SubjectDistanceRange");
        String exifMaxApertureValue = exif.getAttribute("MaxApertureValue");
        String exifSpatialFrequencyResponse = exif.getAttribute("SpatialFrequencyResponse");
        // Both aperture inputs are parsed before either field is set because each serves as the
        // other's fallback.
        Double d_apertureValue = NumberConversions.parseDouble(apertureValue);
        Double d_fNumber = NumberConversions.parseDouble(exifFNumber);
        // aperture and f-number stand in for each other when one of them is missing
        this.aperture = Nullables.firstNonNull(d_apertureValue, d_fNumber);
        this.exposureTime = NumberConversions.parseDouble(exifExposureTime);
        this.iso = NumberConversions.parseDouble(exifIso);
        // Reverse priority of the aperture line: FNumber first, then ApertureValue; with only
        // ApertureValue present, both fields end up holding that same value.
        this.fNumber = Nullables.firstNonNull(d_fNumber, d_apertureValue);
        this.brightness = NumberConversions.parseDouble(exifBrightness);
        this.focalLength = NumberConversions.parseDouble(exifFocalLength);
        this.subjectDistance = NumberConversions.parseDouble(exifSubjectDistance);
        this.exposureBias = NumberConversions.parseDouble(exifExposureBias);
        this.subjectArea = NumberConversions.parseDouble(exifSubjectArea);
        this.meteringMode = NumberConversions.parseDouble(exifMeteringMode);
        this.colorSpace = NumberConversions.parseDouble(exifColorSpace);
        this.sensingMethod = NumberConversions.parseDouble(exifSensingMethod);
        this.componentsConfiguration = NumberConversions.parseDouble(exifComponentsConfiguration);
        this.saturation = NumberConversions.parseDouble(exifSaturation);
        this.contrast = NumberConversions.parseDouble(exifContrast);
        this.gainControl = NumberConversions.parseDouble(exifGainControl);
        this.whiteBalance = NumberConversions.parseDouble(exifWhiteBalance);
        this.subjectDistanceRange = NumberConversions.parseDouble(exifSubjectDistanceRange);
        this.maxApertureValue = NumberConversions.parseDouble(exifMaxApertureValue);
        this.spatialFrequencyResponse = NumberConversions.parseDouble(exifSpatialFrequencyResponse);
    }

    /**
     * Builds from a camera2 capture's per-frame metadata; CaptureResult.get returns null for keys
     * the device does not report, and those nulls flow into the fields.
     */
    public ExifData(TotalCaptureResult result) {
        this.aperture = NumberConversions.fromFloat(result.get(CaptureResult.LENS_APERTURE));
        // A capture result reports a single lens aperture, already expressed as an f-number, so
        // both fields share it.
        this.fNumber = this.aperture;
        Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
        // A missing key or a zero sensitivity is stored as null rather than 0; for example ISO 0
        // gives null and ISO 100 gives 100.0.
        this.iso = (iso == null || iso.intValue() == 0) ? null : NumberConversions.fromInteger(iso);
        Long exposureNanos = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        // Sensor exposure time arrives in nanoseconds and is divided by 1e9 to get seconds; for
        // example 33,333,333 ns gives about 0.0333 s, and zero or missing gives null.
        this.exposureTime = (exposureNanos == null || exposureNanos.longValue() == 0) ? null : Double.valueOf(exposureNanos.longValue() / 1.0E9d);
        this.focalLength = NumberConversions.fromFloat(result.get(CaptureResult.LENS_FOCAL_LENGTH));
        // Brightness, subject area and every field after it have no capture-result source and stay
        // null.
        this.brightness = null;
        // camera2 reports focus distance in diopters (1/meters), and it is stored here without
        // conversion.
        this.subjectDistance = NumberConversions.fromFloat(result.get(CaptureResult.LENS_FOCUS_DISTANCE));
        // Stored as the raw count of exposure compensation steps reported by the camera, not
        // scaled by the step size.
        this.exposureBias = NumberConversions.fromInteger(result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION));
        this.subjectArea = null;
        this.meteringMode = null;
        this.colorSpace = null;
        this.sensingMethod = null;
        this.componentsConfiguration = null;
        this.saturation = null;
        this.contrast = null;
        this.gainControl = null;
        this.whiteBalance = null;
        this.subjectDistanceRange = null;
        this.maxApertureValue = null;
        this.spatialFrequencyResponse = null;
    }

    /**
     * The getters apply no defaults, so callers must handle null for any field.
     */
    public Double getIso() {
        return this.iso;
    }

    public Double getExposureBias() {
        return this.exposureBias;
    }

    public Double getMaxApertureValue() {
        return this.maxApertureValue;
    }

    public Double getMeteringMode() {
        return this.meteringMode;
    }

    public Double getSaturation() {
        return this.saturation;
    }

    public Double getAperture() {
        return this.aperture;
    }

    public Double getExposureTime() {
        return this.exposureTime;
    }

    public Double getSensingMethod() {
        return this.sensingMethod;
    }

    public Double getColorSpace() {
        return this.colorSpace;
    }

    public Double getFocalLength() {
        return this.focalLength;
    }

    public Double getBrightness() {
        return this.brightness;
    }

    public Double getSubjectDistanceRange() {
        return this.subjectDistanceRange;
    }

    public Double getWhiteBalance() {
        return this.whiteBalance;
    }

    public Double getComponentsConfiguration() {
        return this.componentsConfiguration;
    }

    public Double getFNumber() {
        return this.fNumber;
    }

    public Double getSpatialFrequencyResponse() {
        return this.spatialFrequencyResponse;
    }

    public Double getGainControl() {
        return this.gainControl;
    }

    public Double getSubjectArea() {
        return this.subjectArea;
    }

    public Double getContrast() {
        return this.contrast;
    }

    public Double getSubjectDistance() {
        return this.subjectDistance;
    }

    @Override
    public String toString() {
        // Lists all twenty fields; null values print as the text null.
        return "EXIFData{aperture=" + this.aperture + ", exposureTime=" + this.exposureTime + ", iso=" + this.iso + ", fNumber=" + this.fNumber + ", focalLength=" + this.focalLength + ", brightness=" + this.brightness + ", subjectDistance=" + this.subjectDistance + ", exposureBias=" + this.exposureBias + ", subjectArea=" + this.subjectArea + ", meteringMode=" + this.meteringMode + ", colorSpace=" + this.colorSpace + ", sensingMethod=" + this.sensingMethod + ", componentsConfiguration=" + this.componentsConfiguration + ", saturation=" + this.saturation + ", contrast=" + this.contrast + ", gainControl=" + this.gainControl + ", whiteBalance=" + this.whiteBalance + ", subjectDistanceRange=" + this.subjectDistanceRange + ", maxApertureValue=" + this.maxApertureValue + ", spatialFrequencyResponse=" + this.spatialFrequencyResponse + '}';
    }
}
