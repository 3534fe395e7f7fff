/*
 * Fills text templates read from disk and writes strings back to files. fillTemplate returns null
 * on any failure, and writeFile reports its outcome through a callback flag instead of throwing.
 */
package app.template;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;

import logging.AppLog;

public class TemplateFiles
{
    /**
     * Reads line by line and appends the platform separator after each line, so the result always
     * ends with one and the original line endings are replaced.
     */
    private String readFile(String fileFullPath) throws IOException
    {
        File assetFile = new File(fileFullPath);
        StringBuilder fileContent = new StringBuilder((int) assetFile.length());

        try (Scanner scanner = new Scanner(assetFile))
        {
            while (scanner.hasNextLine())
            {
                fileContent.append(scanner.nextLine() + System.lineSeparator());
            }

            return fileContent.toString();
        }
    }

    public String fillTemplate(String filePath, Map<String, String> parameters)
    {
        try
        {
            String fileContent = readFile(filePath);
            // Each key goes into the pattern as is, but each value is quoted, so a value like "$5"
            // is inserted literally; placeholders with no matching key stay in the text.
            String newFileContent = fileContent;

            // Replace each {{key}} placeholder with its value
            for (Map.Entry<String, String> property : parameters.entrySet())
                newFileContent = newFileContent.replaceAll("\\{\\{" + property.getKey() + "\\}\\}", Matcher.quoteReplacement(property.getValue()));

            return newFileContent;
        }
        catch (Exception e)
        {
            AppLog.error(this, e.getLocalizedMessage());

            // On error there is no content to return.
            return null;
        }
    }

    public void writeFile(String content, String filePath, WriteCallback callback)
    {
        try
        {
            // The writer is closed whether or not the write succeeds.
            try (Writer myWriter = new FileWriter(filePath))
            {
                myWriter.write(content);
            }
            // This is reached only after the writer has closed without error, so false means the
            // content was written; true is passed on IOException.
            callback.onWriteFinished(false);
        }
        catch (IOException ioException)
        {
            AppLog.error(this, ioException.getLocalizedMessage());
            callback.onWriteFinished(true);
        }
    }
}
