package app.iconpicker;

public interface PickerEntryPoint {
}
