import com.sensetime.ad.core.StFaceTrack;
import com.sensetime.ad.sdk.StFace;

/**
 * Tracks two light squares on a dark gray frame over two frames, the squares moved a little in the
 * second, and prints each face's id and rect: the ids stay. Runs against the stand-in in stubs/.
 */
public class Example {

    static byte[] frame(int width, int height, int shift) {
        byte[] gray = new byte[width * height];
        for (int[] square : new int[][] {{20, 30}, {90, 40}}) {
            for (int y = square[1] + shift; y < square[1] + shift + 40; y++) {
                for (int x = square[0] + shift; x < square[0] + shift + 40; x++) {
                    gray[y * width + x] = (byte) 220;
                }
            }
        }
        return gray;
    }

    public static void main(String[] args) throws Exception {
        String models = "stubs/models/";
        StFaceTrack tracker = new StFaceTrack(models + "face_detect.model", models + "face_align.model",
                models + "face_pose.model", 0);
        try {
            for (int shift = 0; shift <= 5; shift += 5) {
                System.out.println("frame, squares moved by " + shift + " pixels:");
                for (StFace face : tracker.track(frame(160, 120, shift), 0, 160, 120, 0)) {
                    System.out.println("  face id " + face.getId() + " at " + face.getFaceRect());
                }
            }
        } finally {
            tracker.release();
        }
    }
}
