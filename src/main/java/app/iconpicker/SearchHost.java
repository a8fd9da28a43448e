package app.iconpicker;

/** An activity whose action bar search feeds the package list. */
public interface SearchHost {
}
