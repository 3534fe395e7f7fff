package app.template;

/** Reports the end of TemplateFiles.writeFile: failed is true when the file was not written. */
public interface WriteCallback {
    void onWriteFinished(boolean failed);
}
